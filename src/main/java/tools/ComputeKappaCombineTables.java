/*
 * Sums inter-coder agreement tables from several dialog directories into one table and computes
 * kappa over it. Each argument names a directory under evalDialogInputDir, and evalType chooses
 * that directory's table file. Each file is parsed into a square int matrix, and the matrices are
 * summed cell by cell. The sum is written tab-separated to an eval_ file and then passed to
 * EvalAgreement, together with that writer and writers for summary.txt and summary.csv in the
 * working directory.
 */
package tools;

import data.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComputeKappaCombineTables {

	/**
	 * Selects the table file name pattern and the second argument given to computeKappa;
	 * "KeyDecor" is the only value handled differently.
	 */
	protected static String evalType = "InitVsRespVsExplain";
	protected static String evalDialogInputDir = "/home/user/projects/CODA/D2MToolTranslation/";
	protected static String ending= ".tagAgreement.strict.tbl";
	
	
	
	public static void main(String[] args) {

		new Util();
		
		List<int[][]> tablesList = new ArrayList<int[][]>();
		int tablesize=0;
		String[] columnNames = new String[10];
		for (int fileIndex=0; fileIndex < args.length; fileIndex++) {
			
			String filename;
			
			// Example: for argument D and the default fields, the path is evalDialogInputDir +
			// "D/InitVsRespVsExplain_D.tagAgreement.strict.tbl".
			if (evalType.equals("KeyDecor"))
				filename = evalDialogInputDir + args[fileIndex] + "/" + args[fileIndex] + ".keyDecorAgreement.tbl";				
			else
				filename = evalDialogInputDir + args[fileIndex] + "/" + evalType + "_" + args[fileIndex] + ending;

			
			File file = new File(filename);
			try {
				BufferedReader freader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				ArrayList<String> tableBuffer = new ArrayList<String>();
			
				//read in the table
				while (freader.ready()) {
					
					String line = freader.readLine();
					
					//skip any comments and empty lines
					if (line.startsWith("#") || line.equals(""))
						continue;
					
					tableBuffer.add(line);
					
				}
				
				//subtract 1, since the first line holds the column names
				tablesize = tableBuffer.size()-1;
				
				System.err.println("read table size " + tablesize + " from " + filename);
				
				// The header row is split on tabs into the column names; each file overwrites
				// them, so the last file read supplies the names given to computeKappa.
				columnNames = tableBuffer.get(0).split("\t");
				
				// The table is sized by the number of data rows. Column 0 of each row is a label,
				// so cells start at data[1] and shift up and left by one. Example: a header plus 3
				// rows gives a 3x3 table, and the fourth field of buffer row 2 lands in
				// table[1][2].
				int[][] table = new int[tablesize][tablesize];
				
				
				//read in rows and columns
				for (int row=1; row< tableBuffer.size(); row++) {
					
					String[] data = tableBuffer.get(row).split("\t");
					
					
					for (int col=1; col<data.length; col++) {
						
						table[row-1][col-1] += Integer.parseInt(data[col]);
					}
				}
				
				tablesList.add(table);				
				freader.close();
				
				
			} catch (FileNotFoundException e) {
				// A missing file is reported and skipped, so it adds nothing to the sum.
				e.printStackTrace();
			}  catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		//then add up the tables to get the final table
		
		int[][] finaltable = new int[tablesize][tablesize];
		
		try {
		

			String filename = evalDialogInputDir + "eval_" + evalType + ending; 
			PrintWriter pw = new PrintWriter(new FileWriter(filename));
			System.out.println("Wrote output to " + filename);

			// Summing indexes every table up to the last file's tablesize, so all tables must
			// share that size.
			for (int row=0; row<tablesize; row++) {
				String rowstr = new String();
				
				for (int col=0; col<tablesize; col++) {

					//sum this cell over all tables
					Iterator<int[][]> iter = tablesList.iterator();

					while (iter.hasNext()) {

						int[][] table = iter.next();				

						finaltable[row][col] += table[row][col];	
					
						
					}

					// Each output row ends with a trailing tab before println.
					rowstr += finaltable[row][col] + "\t";
				}
				pw.println(rowstr);
			}
			
			
			EvalAgreement evalagreement = 
				new EvalAgreement(EvalAgreement.EvaluationTypesEnum.Overall, "coder-pair","CoderA", "CoderB");
	
			PrintWriter summary = new PrintWriter(new FileWriter("summary.txt"));
			PrintWriter summaryCSV = new PrintWriter(new FileWriter("summary.csv"));

			// KeyDecor tables pass 0 as computeKappa's second argument; all other types pass 1.
			if (evalType.equals("KeyDecor")) {
				evalagreement.computeKappa(finaltable,0,tablesize,columnNames,pw, summary, summaryCSV);					
			}
			else {
				evalagreement.computeKappa(finaltable,1,tablesize,columnNames,pw, summary, summaryCSV);
			}
			
			pw.close();
			summary.close();
			summaryCSV.close();
		
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		
	}
}
