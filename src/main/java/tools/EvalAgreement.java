package tools;

import data.DialogSegment;
import data.Segment;
import data.SpokenDialog;
import data.Turn;
import data.Util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  Quantitative analysis of ABRS segments - IAA(Inter-Annotator agreement)
 *	Can look at segment identification and identification+classification
 *	Some heuristics to be more lenient with mismatches and check if segments subsume each other etc
 *  Lenient matching:
 *	- start and end matching within a tolerance of 3
 *	- part segment if identified within a super-segment
 *	- a super-segment if comprises multiple part segments
 *	Strict matching:
 *	- the part-super refinements mentioned above are counted as disagreements
 */ 

public class EvalAgreement {
  
	protected static String evalType;

  public static enum EvaluationTypesEnum {
    Overall;
  };

   enum SegmentationEvalType {
        BothSides, //both sides must be equal to match
        EndOnly //need only the end boundaries to match
    };

  protected static String[] dialognames = { "brodie-blair", "pym-osborne", 
					    "oreilly-hartman", "green-miliband",
					    "paxman-osborne", "shaw-thatcher" };
  protected static String[] annotators = { "Alex", "Blake", "Casey", "Dana" };
  // Files for strict scoring
  protected static String summaryFileName = "data/analysis/results/summary-abrs.txt";
  protected static String summaryFileNameCSV = "data/analysis/results/summary-abrs.csv";
  protected static String tagAgreementfileCSV = "data/analysis/results/agreement-abrs.csv";
  // Files for lenient scoring
  protected static String summaryFileNameLenient = "data/analysis/results/summary-abrs.lenient.txt";
  protected static String summaryFileNameCSVLenient = "data/analysis/results/summary-abrs.lenient.csv";
  protected static String tagAgreementfileCSVLenient = "data/analysis/results/agreement-abrs.lenient.csv";
  protected String dialogname;
  protected String annotator1;
  protected String annotator2;
  String tagAgreementfile, tagDisAgreementfile;

  //xml version of annotated file
  protected String evalDialogInputFileName1;
  protected String evalDialogInputFileName2;
  protected static String segmentDisAgreementfile;

  //output to log tag and segment mistmatches
  protected static PrintWriter pwTagDisAgreementfile;
  protected static PrintWriter pwSegmentDisAgreementfile;

  //output to summary of agreement across dialogues
  protected static PrintWriter pwSummaryfile;
  protected static PrintWriter pwSummaryCSVfile;
  protected static PrintWriter pwAgreementCSVfile;

  // The lenient scoring files in TAB format and CSV format
  protected static PrintWriter pwSummaryfileLenient;
  protected static PrintWriter pwSummaryCSVfileLenient;
  protected static PrintWriter pwAgreementCSVfileLenient;
	
  boolean verbose = true;

  // [row][col] agreement tbl (here strict)
  int[][] agreementTableDAFunction;
  // [row][col] agreement tbl (here lenient)
  int[][] agreementTableDAFunctionAndReferentSegment;

  String [] segmentDAFunctions;
  Map<String,Integer> mapDAFunctionToIntValue = new HashMap<String, Integer>();

  public EvalAgreement(EvaluationTypesEnum type, 
		       String dialogname, String annotator1, String annotator2) {
		
    // evalType is static, so it is shared by all instances; the name built below and the table
    // initialisation use the value set by the most recent constructor.
    evalType = type.toString();
    System.out.println(evalType);
    this.dialogname = dialogname;
    this.annotator1 = annotator1;
    this.annotator2 = annotator2;
    //annotated input file of each annotator
    this.evalDialogInputFileName1 = "data/analysis/annotators/"
            + annotator1.toLowerCase()
            + "-data/data/"
            + dialogname
            + "-annot.xml";
    this.evalDialogInputFileName2 = "data/analysis/annotators/"
            + annotator2.toLowerCase()
            + "-data/data/"
            + dialogname
            + "-annot.xml";
    // Static as well, so it always names the most recently constructed pair's file.
    EvalAgreement.segmentDisAgreementfile = "data/analysis/results/"
            + dialogname + "/"
            + annotator1.toLowerCase() + "-"
            + annotator2.toLowerCase() + "-"
            + evalType
            + ".segmentMismatch.txt";
    this.tagAgreementfile = "data/analysis/results/"
            + dialogname + "/"
            + annotator1.toLowerCase() + "-"
            + annotator2.toLowerCase() + "-"
            + evalType
            + ".tagAgreement";
    this.tagDisAgreementfile = "data/analysis/results/"
            + dialogname + "/"
            + annotator1.toLowerCase() + "-"
            + annotator2.toLowerCase() + "-"
            + evalType
            + ".tagMismatch.txt";
  }

  /**
   * Returns the number of segments with the given boundary match,
   * logging each of them when verbose
   */
  public int countSegmentTags(List<DialogSegment> segList, DialogSegment.BoundaryMatchEnum match,
                              SegmentationEvalType evalType, String userID) {
    int count = 0;
    Iterator<DialogSegment> sdIter = segList.iterator();
    while (sdIter.hasNext()) {
      DialogSegment seg1 = sdIter.next();
      // BothSides tests the start-end mark and EndOnly tests the end-only mark, which are set
      // independently.
      if (((evalType == SegmentationEvalType.BothSides) && seg1.getStartEndBoundaryMatch() == match) ||
              ((evalType == SegmentationEvalType.EndOnly) && seg1.getEndBoundaryMatch() == match)) {
        if (verbose)
          pwSegmentDisAgreementfile.println("SEGMENT " + match + ":" + evalType + ":" + userID + ": " + seg1.toString());
        count++;
      }
    }
    return count;
  }

  protected void initAgreementTables() {
    this.segmentDAFunctions = 
	Util.getArrayOfEvalMapPrimarySegmentMoves(evalType);
    for (int i=0; i < segmentDAFunctions.length; i++) {
      // Each move maps to its position in segmentDAFunctions; that position is its row and column
      // in both tables.
      mapDAFunctionToIntValue.put(segmentDAFunctions[i], i);
    }
    // "" and "Unknown" map to -1 so their lookups succeed; such a segment still cannot be entered
    // into a table.
    mapDAFunctionToIntValue.put("", -1);
    mapDAFunctionToIntValue.put("Unknown", -1);
    // Both tables are square over all moves: rows are the first annotator's tag and columns the
    // second's.
    this.agreementTableDAFunction = new int[segmentDAFunctions.length][segmentDAFunctions.length];
    this.agreementTableDAFunctionAndReferentSegment = new int[segmentDAFunctions.length][segmentDAFunctions.length];
  }
  /**
   * Function to update agreement tables between two segments
   * lenient -- only the lenient table is updated
   */
  protected void agreementForSegmentPair(DialogSegment seg1, DialogSegment seg2, boolean lenient) {
    // Indexes the two tables by the position of the mapped move in segmentDAFunctions. A move
    // mapping to "" or "Unknown", or missing from the map, gives -1 and the pair is left out of
    // the tables.
    int daFunction1 = this.mapDAFunctionToIntValue.getOrDefault(Util.getMoveForEvalType(evalType, seg1.getPrimaryMove()), -1);
    int daFunction2 = this.mapDAFunctionToIntValue.getOrDefault(Util.getMoveForEvalType(evalType, seg2.getPrimaryMove()), -1);
    Segment rSegment1 = seg1.getReferentSegment();
    int referentSegmentID1 = (rSegment1==null) ? -1 : rSegment1.getUniqueSegmentID();
    Segment rSegment2 = seg2.getReferentSegment();
    int referentSegmentID2 = (rSegment2==null) ? -1 : rSegment2.getUniqueSegmentID();
    // Logged for every compared pair, including part/super pairs, before the tables are updated.
    if (daFunction1!=daFunction2) {
      //diagnostics -- print both segments when da functions not equal
      this.pwTagDisAgreementfile.println(seg1.toString());
      this.pwTagDisAgreementfile.println(seg2.toString());
      this.pwTagDisAgreementfile.println("*********************");
    }
    if (daFunction1 < 0 || daFunction2 < 0) {
      return;
    }
    if (lenient) {
      // The lenient table receives every strict entry plus the part/super pairs, so its counts are
      // never below the strict table's.
      agreementTableDAFunctionAndReferentSegment[daFunction1][daFunction2]++;
    } else {
      agreementTableDAFunction[daFunction1][daFunction2]++;
      agreementTableDAFunctionAndReferentSegment[daFunction1][daFunction2]++;
    }

  }

  /// Calculates the kappa score and writes it to the table, summary and summary CSV files
  public double computeKappa(int[][] table,
      			     int startIndex, int endIndex,
      			     String[] names, PrintWriter pw, PrintWriter summary, PrintWriter summaryCSV) {
	
    int numagree = 0; //diagonal of table
    int N = 0; //total count in matrix
    // Sized by endIndex and indexed by absolute category number, so slots below startIndex stay
    // zero and add nothing to chance agreement.
    double[] colSum = new double[endIndex];
    double[] rowSum = new double[endIndex];

    //compute total count
    for (int i=startIndex; i < endIndex; i++) {
      for (int j=startIndex; j < endIndex; j++) {
	N += table[i][j];
      }
    }

    //compute sums of each colum, row, and the agree-num
    for (int i=startIndex; i < endIndex; i++) {
      numagree += table[i][i];
      for (int j=startIndex; j < endIndex; j++) {
	// colSum[i] sums row i (first annotator's share of tag i) and rowSum[i] sums column i (second
	// annotator's share); the names are swapped but the product below is symmetric.
	colSum[i] += ((double) table[i][j])/ N;
	rowSum[i] += ((double) table[j][i])/ N;
      }
    }
	
    double chanceagreement = 0;
    double observedagreement = ((double) numagree)/N;
    //compute chance agreement for each category
    for (int i=startIndex; i < endIndex; i++) {
      chanceagreement += colSum[i] * rowSum[i];
    }
	
    // Cohen's kappa from observed and chance agreement. Example: N=10, 7 on the diagonal, both
    // marginals split 0.5/0.5 over two tags: observed 0.7, chance 0.25+0.25=0.5, kappa
    // (0.7-0.5)/(1-0.5)=0.4. When N is 0 every share is NaN, and when chance agreement is 1 the
    // division is by zero, so kappa is then NaN or infinite rather than an exception.
    double kappa = (observedagreement - chanceagreement)/(1-chanceagreement);
	
    pw.println("#N\t"+N);
    pw.println("#num agree\t" + numagree);
    pw.println("#observedagreement\t" + observedagreement);
    pw.println("#chanceagreement\t" + chanceagreement);
    pw.println("#kappa\t" + kappa);
	
    summary.println("\nN=" + N);
    summary.println("numAgree=" + numagree);
    summary.println("observedAgreement=" + observedagreement);
    summary.println("chanceAgreement=" + chanceagreement);
    summary.println("\nKappa = "+kappa+"\n");
    // Ends the CSV row started with the annotator pair and the two segmentation figures; the
    // lenient call runs last and ends the lenient row.
    summaryCSV.print(kappa + "\n");
	
    return kappa;
  }

  protected String getAgreementTable (int[][] table, int tblsize, String[] names) {
    return getAgreementTable(table, tblsize, names, "\t");
  }

  /**
   * Returns an Agreement matrix
   * table is [annot1][annot2]
   */ 
  protected String getAgreementTable (int[][] table, int tblsize, String[] names, String sep) {
    String retstr = new String();
    //names as first row
    for (int i=0; i < tblsize; i++) {
      retstr += (sep+names[i]);
    }
    retstr += "\n";
    // one row per tag of the first annotator
    for (int prim1=0; prim1<tblsize; prim1++) {
      retstr += (names[prim1]+sep);

      for (int prim2=0; prim2<tblsize; prim2++) {

	retstr += (table[prim1][prim2] + sep);
      }//end of one prim segment
      retstr += "\n";
    }
    return retstr;
  }

  protected void considerSubsumedSegments(List<DialogSegment> superSegments, List<DialogSegment> partSegments, int numSegs) {
    //look for groups of numSegs consecutive part segments covered by a super segment
    for (int i = 0; i<superSegments.size(); i++) {
      DialogSegment seg1 = superSegments.get(i);
      // Every run of numSegs consecutive part segments is tried. Example: with numSegs 2 the
      // groups are 0-1, 1-2, 2-3 and so on. When the list has fewer than numSegs entries the loop
      // does not run.
      for (int j = 0; j < partSegments.size()-numSegs+1; j++) {
        DialogSegment seg2_1 = partSegments.get(j);
        DialogSegment seg2_n = partSegments.get(j+numSegs-1);
        //seg1 spans seg2_1 .. seg2_n within a tolerance of 4
        if (seg1.subsumeWithin(seg2_1, seg2_n, 4)) {
        //seg 1 is the super segment
          seg1.setStartEndBoundaryMatch(DialogSegment.BoundaryMatchEnum.SUPER);
          for (int k=j; k<j+numSegs; k++) {
            DialogSegment seg2 = partSegments.get(k);
            seg2.setStartEndBoundaryMatch(DialogSegment.BoundaryMatchEnum.PART);
            seg2.setSuperSegment(seg1.getUniqueSegmentID());//put ID
            //update lenient agreement
            agreementForSegmentPair(seg1,seg2,true);
          }
        }

      }
    }
  }

  
  
  /**
   * Measure agreement at segmentation and tagging level
   * Return percent Match (lenient)
   */ 
  public double percentSegmentAgreement(SpokenDialog sd1, SpokenDialog sd2) {
   // Turns are compared by position, so the two dialogues must have the same number of turns;
   // otherwise only the CSV rows that main started are ended, and 0 is returned, which is
   // indistinguishable from zero agreement.
   if (sd1.size() != sd2.size()) {
      System.err.println("dialogues different sizes!");
      pwSummaryCSVfile.println();
      pwSummaryCSVfileLenient.println();
      return 0;
    }
    Iterator<Turn> iterTurnsSd1 = sd1.iterator();
    Iterator<Turn> iterTurnsSd2 = sd2.iterator();

    int countStartEndMatches = 0, countEndMatches = 0;
    int countMismatches = 0, countEndMismatches = 0;
    int countSuper = 0, countPart=0;
    
    double percentStartEndSegmentatAgreementStrict = -1;
    double percentStartEndSegmentatAgreementLenient = -1;
    double percentEndSegmentatAgreementStrict = -1;
    try {

      // The per-pair mismatch files are opened here and must exist before initAgreementTables and
      // the loop write to them. Their directory, results/<dialog>/, is not created here, so a
      // missing one raises IOException and the pair's results are skipped.
      pwTagDisAgreementfile = new PrintWriter(new FileWriter(tagDisAgreementfile));
      pwSegmentDisAgreementfile = new PrintWriter(new FileWriter(segmentDisAgreementfile));
     
      initAgreementTables();
      int count = 0;
      //go though a single turn
      while (iterTurnsSd1.hasNext()) {
	++count;
	Turn turnAnn1 = iterTurnsSd1.next();
	Turn turnAnn2 = iterTurnsSd2.next();
        List<DialogSegment> turnSegments1 = turnAnn1.getSegmentListWithTag("", 
	  SpokenDialog.SegmenttypeMatch.FirstTagOnly);
        List<DialogSegment> turnSegments2 = turnAnn2.getSegmentListWithTag("", 
	  SpokenDialog.SegmenttypeMatch.FirstTagOnly);
	
	// Turns where either annotator has no segments are skipped entirely, so their segments count
	// neither as matches nor as mismatches.
	if (turnSegments1.size()==0 || turnSegments2.size()==0) 
	  continue;
	//for all segments in turn
	Iterator<DialogSegment> iterSegments1 = turnSegments1.iterator();
	System.out.println("Examining turn " + count);
	while (iterSegments1.hasNext()) {
	  DialogSegment seg1 = iterSegments1.next();
	 //go through list of segments in turn
	  Iterator<DialogSegment> iterSegments2 = turnSegments2.iterator();

	  while(iterSegments2.hasNext()) {

	    DialogSegment seg2 = iterSegments2.next();

	    // A segment may match several segments of the other annotator within the tolerance; each
	    // such pair adds two matches and one table entry, so counts are not bounded by the number
	    // of segments.
	    if (seg1.matchStartEndWithin(seg2, 3)) {

	      seg1.setStartEndBoundaryMatch(DialogSegment.BoundaryMatchEnum.EXACT);
	      seg2.setStartEndBoundaryMatch(DialogSegment.BoundaryMatchEnum.EXACT);
	      // Two increments because a matched pair stands for one segment from each annotator,
	      // keeping matches on the same scale as the per-segment mismatch, super and part counts.
	      ++countStartEndMatches;
          // a match counts one segment of each annotator
	      ++countStartEndMatches;
          // tag agreement for segments matching within 3
          agreementForSegmentPair (seg1, seg2, false);
	    }

	    //check if the end boundaries of the two segments match
	    if (seg1.matchEndWithin(seg2, 3)) {
	      seg1.setEndBoundaryMatch(DialogSegment.BoundaryMatchEnum.EXACT);
	      seg2.setEndBoundaryMatch(DialogSegment.BoundaryMatchEnum.EXACT);
	      ++countEndMatches;
	      ++countEndMatches;
	    }

	  }//end of check for segment

	}//end of all segments in turn
          // Now look for subsumed segments
	for (int numSegs = 2; numSegs<21; numSegs++) {
            //part collections of 2 to 20 segments, in both directions
          considerSubsumedSegments(turnSegments1, turnSegments2, numSegs);
          considerSubsumedSegments(turnSegments2, turnSegments1, numSegs);
	}
	// Counting runs only after subsumption, because considerSubsumedSegments rewrites the
	// start-end marks that NONE, SUPER and PART are counted from.
	countMismatches += countSegmentTags(turnSegments1, DialogSegment.BoundaryMatchEnum.NONE,
            SegmentationEvalType.BothSides, this.annotator1);
	countMismatches += countSegmentTags(turnSegments2, DialogSegment.BoundaryMatchEnum.NONE,
            SegmentationEvalType.BothSides, this.annotator2);
	countSuper += countSegmentTags(turnSegments1, DialogSegment.BoundaryMatchEnum.SUPER,
            SegmentationEvalType.BothSides, this.annotator1);
	countPart += countSegmentTags(turnSegments2, DialogSegment.BoundaryMatchEnum.PART,
            SegmentationEvalType.BothSides, this.annotator2);

	countSuper += countSegmentTags(turnSegments2, DialogSegment.BoundaryMatchEnum.SUPER,
            SegmentationEvalType.BothSides, this.annotator2);
	countPart += countSegmentTags(turnSegments1, DialogSegment.BoundaryMatchEnum.PART,
            SegmentationEvalType.BothSides, this.annotator1);

	//if annot 1 has segment at end but not annot 2
	//annot 1 not equal to annot 2 or no annot for annot 2
	countEndMismatches += countSegmentTags(turnSegments1, DialogSegment.BoundaryMatchEnum.NONE,
            SegmentationEvalType.EndOnly, this.annotator1);

	//annot2 not equal to annot 1 or no annot 1
	countEndMismatches += countSegmentTags(turnSegments2, DialogSegment.BoundaryMatchEnum.NONE,
            SegmentationEvalType.EndOnly, this.annotator2);
		
	pwSegmentDisAgreementfile.println("*************************");

      }//end of turn
      // Each start-end match was counted twice, once per annotator, so the denominator counts
      // segments of both annotators. Example: 8 matched pairs give 16, with 3 mismatched, 2 super
      // and 3 part segments: strict 16/24 = 0.667, lenient 1 - 3/24 = 0.875. A dialogue with no
      // counted segments makes both 0/0 and yields NaN.
      percentStartEndSegmentatAgreementStrict = ((double) countStartEndMatches)/
	(countStartEndMatches+countMismatches+countSuper+countPart);
        //disagreement based on start-end, only mismatches count against agreement
      percentStartEndSegmentatAgreementLenient = 1- ((double) countMismatches)/
	(countStartEndMatches+countMismatches+countSuper+countPart);
        //disagreement based on end
      percentEndSegmentatAgreementStrict = ((double) countEndMatches)/
	(countEndMatches+countEndMismatches);

      pwSegmentDisAgreementfile.println("StartEndMatch=" + countStartEndMatches + 
		     " startEndMismatch=" + countMismatches + 
		     " countSuper=" + countSuper + 
		     " countPart=" + countPart);

      this.pwSegmentDisAgreementfile.println("endMatch=" + countEndMatches + 
		     " EndMismatch=" + countEndMismatches);
      
      pwSegmentDisAgreementfile.println("segmentation Agreement strict exactmatch/total =" 
		     + percentStartEndSegmentatAgreementStrict);
      pwSegmentDisAgreementfile.println("segmentation Agreement lenient 1-mismatch/total =" 
		     + percentStartEndSegmentatAgreementLenient);
      pwSegmentDisAgreementfile.println("segmentation Agreement end exactmatch/total =" 
					+ percentEndSegmentatAgreementStrict);

      this.pwTagDisAgreementfile.close();
      pwSegmentDisAgreementfile.close();
      System.out.println("total Matches" + countStartEndMatches );
      System.out.println("total Mismatches" + countMismatches );
      
      //get string version of Agreement matrix
      String strictAgreementTableString = this.getAgreementTable(agreementTableDAFunction, 
	segmentDAFunctions.length, segmentDAFunctions);
      String lenientAgreementTableString = 
	this.getAgreementTable(agreementTableDAFunctionAndReferentSegment, 
	segmentDAFunctions.length, segmentDAFunctions);

      //to summary stat file
      pwSummaryfile.println("\ncountMatch=" + countStartEndMatches + 
			    " countMismatches=" +countMismatches + 
			    " countSuper=" + countSuper + 
			    " countPart=" + countPart);
      
      pwSummaryfile.println("Segmentation Agreement (strict)=" +  
			    percentStartEndSegmentatAgreementStrict);

      pwSummaryfile.println("Segmentation Agreement (lenient)=" +  
			    percentStartEndSegmentatAgreementLenient);

      pwSummaryfileLenient.println("\ncountMatch=" + countStartEndMatches +
              " countMismatches=" +countMismatches +
              " countSuper=" + countSuper +
              " countPart=" + countPart);

      pwSummaryfileLenient.println("Segmentation Agreement (strict)=" +
              percentStartEndSegmentatAgreementStrict);

      pwSummaryfileLenient.println("Segmentation Agreement (lenient)=" +
              percentStartEndSegmentatAgreementLenient);
      
      pwSummaryCSVfile.print(percentStartEndSegmentatAgreementStrict+",");
      pwSummaryCSVfile.print(percentStartEndSegmentatAgreementLenient+",");

      pwSummaryCSVfileLenient.print(percentStartEndSegmentatAgreementStrict+",");
      pwSummaryCSVfileLenient.print(percentStartEndSegmentatAgreementLenient+",");
      
      //strict and lenient agreement tables with their kappa values
      try (PrintWriter pwStrict = new PrintWriter(new FileWriter(tagAgreementfile + ".strict.tbl"));
          PrintWriter pwLenient = new PrintWriter(new FileWriter(tagAgreementfile + ".lenient.tbl" ))) {

        //kappa of the strict agreement table
        computeKappa(agreementTableDAFunction, 1, segmentDAFunctions.length, segmentDAFunctions, pwStrict,
            this.pwSummaryfile, this.pwSummaryCSVfile);
        pwStrict.println(strictAgreementTableString);
        //kappa of the lenient agreement table
        computeKappa(agreementTableDAFunctionAndReferentSegment, 1, segmentDAFunctions.length, segmentDAFunctions, pwLenient,
            this.pwSummaryfileLenient, this.pwSummaryCSVfileLenient);
        pwLenient.println(lenientAgreementTableString);
        //to CSV file - data, to dialog, annotators  
        pwAgreementCSVfile.println(this.getAgreementTable(agreementTableDAFunction,
            segmentDAFunctions.length, segmentDAFunctions, ","));
        pwAgreementCSVfileLenient.println(this.getAgreementTable(agreementTableDAFunctionAndReferentSegment,
            segmentDAFunctions.length, segmentDAFunctions, ","));
      }

    } catch (IOException ex) {
      ex.printStackTrace();
    }

    System.out.println("Wrote output stat table to " + this.tagAgreementfile);
    System.out.println("Wrote segment mismatches to " + this.segmentDisAgreementfile);
    System.out.println("Wrote tag mismatches to " + this.tagDisAgreementfile);
    System.out.println("countMatch=" + countStartEndMatches + " countMismatches=" +countMismatches + 
		       " countSuper=" + countSuper +
		       " countPart=" + countPart + "\nsegmentation Agreement=" +  
		       percentStartEndSegmentatAgreementLenient );        
    //return percentage agreement - lenient
    return percentStartEndSegmentatAgreementLenient;

  }
    //For each dialog and each pair of annotators
  public static void main(String args[]) {
    new Util();
    // Each evaluation type gets its own summary and agreement files: the type name is inserted
    // before "summary" or "agreement" in the base names.
    for (EvaluationTypesEnum type : EvaluationTypesEnum.values() ) {
      try {

	// The static writers are shared by every pair in this type and are closed only after all
	// dialogues, so an exception skips the closes for this type.
	EvalAgreement.pwSummaryfile = new PrintWriter(new FileWriter(EvalAgreement.summaryFileName.replace( "summary", type.toString()+"-summary")));
	EvalAgreement.pwSummaryCSVfile = new PrintWriter(new FileWriter(EvalAgreement.summaryFileNameCSV.replace( "summary", type.toString()+"-summary")));
	EvalAgreement.pwAgreementCSVfile = new PrintWriter(new FileWriter(EvalAgreement.tagAgreementfileCSV.replace( "agreement", type.toString()+"-agreement")));

	EvalAgreement.pwSummaryfileLenient = new PrintWriter(new FileWriter(EvalAgreement.summaryFileNameLenient.replace( "summary", type.toString()+"-summary")));
	EvalAgreement.pwSummaryCSVfileLenient = new PrintWriter(new FileWriter(EvalAgreement.summaryFileNameCSVLenient.replace( "summary", type.toString()+"-summary")));
	EvalAgreement.pwAgreementCSVfileLenient = new PrintWriter(new FileWriter(EvalAgreement.tagAgreementfileCSVLenient.replace( "agreement", type.toString()+"-agreement")));
	// Header for the segmentation and kappa values
	EvalAgreement.pwSummaryCSVfile.println(",segmentation (strict), segmentation (lenient), kappa\n");
	EvalAgreement.pwSummaryCSVfileLenient.println(",segmentation (strict), segmentation (lenient), kappa\n");
	// For each dialog
	for(int d = 0; d < EvalAgreement.dialognames.length; d++) {
	  String dialogname = EvalAgreement.dialognames[d];

	  pwSummaryfile.println("*******************");
	  pwSummaryfile.println(dialogname);
	  pwSummaryfile.println("*******************");

	  pwSummaryfileLenient.println("*******************");
	  pwSummaryfileLenient.println(dialogname);
	  pwSummaryfileLenient.println("*******************");
		
	  pwSummaryCSVfile.println(dialogname);
	  pwAgreementCSVfile.println(dialogname);

	  pwSummaryCSVfileLenient.println(dialogname);
	  pwAgreementCSVfileLenient.println(dialogname);
		
	  // j starts after i, so each unordered annotator pair is scored once, with the earlier name
	  // as annotator1, the table rows.
	  for(int i = 0; i < EvalAgreement.annotators.length; i++) {
	    String annotator1 = EvalAgreement.annotators[i];

	    for(int j = i+1; j < EvalAgreement.annotators.length; j++) {
	      String annotator2 = EvalAgreement.annotators[j];

	      pwSummaryfile.println("-------------------");
	      pwSummaryfile.println(annotator1 + "-" + annotator2 + "\n");

	      pwSummaryfileLenient.println("-------------------");
	      pwSummaryfileLenient.println(annotator1 + "-" + annotator2 + "\n");

	      pwSummaryCSVfile.print(annotator1 + "-" + annotator2 + ",");
	      pwAgreementCSVfile.println(annotator1 + "-" + annotator2);
	      pwSummaryCSVfileLenient.print(annotator1 + "-" + annotator2 + ",");
	      pwAgreementCSVfileLenient.println(annotator1 + "-" + annotator2);
	      EvalAgreement evalAgreement = new EvalAgreement(type, 
						  dialogname, annotator1, annotator2);
			
	      SpokenDialog sd1 = new SpokenDialog();
	      SpokenDialog sd2 = new SpokenDialog();
				
	      sd1.readDialog(evalAgreement.evalDialogInputFileName1);
	      sd2.readDialog(evalAgreement.evalDialogInputFileName2);
	      // Also appends this pair's figures to the shared summary and CSV writers, so those must
	      // already be open here.
	      evalAgreement.percentSegmentAgreement(sd1,sd2);
	    }
		}
		pwSummaryfile.println("\n");
		pwSummaryCSVfile.println("");
		pwAgreementCSVfile.println("");

		pwSummaryfileLenient.println("\n");
		pwSummaryCSVfileLenient.println("");
		pwAgreementCSVfileLenient.println("");
	}

	EvalAgreement.pwSummaryfile.close();
	EvalAgreement.pwSummaryCSVfile.close();
	EvalAgreement.pwAgreementCSVfile.close();

	EvalAgreement.pwSummaryfileLenient.close();
	EvalAgreement.pwSummaryCSVfileLenient.close();
	EvalAgreement.pwAgreementCSVfileLenient.close();
      } catch (Exception e) {
	e.printStackTrace();
      }		
    }
  }

}
