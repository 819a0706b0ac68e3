/*
 * Loads the annotation scheme XML into static lookup tables and holds the tool's shared settings:
 * the working directory, the current dialogue and monologue file names, the annotation stages and
 * the annotator profile. The constructor fills those tables, so it must run before any static
 * getter reads the dialogue acts, content features or eval maps. Later lookups read these tables
 * without reparsing. Other static helpers build file paths, convert move names for evaluation and
 * index lookups, split index strings, and pack the working directory into a zip that is emailed
 * over SMTPS.
 */
package data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Util {
	
	
	/**
	 * Segment type names, appended by readSegmentTypes, so each constructor call adds another
	 * "key".
	 */
	public static ArrayList<String> segmentTypes = new ArrayList<String>();
	
	// Map of segment moves and associated content features.
	private static Map<String, ArrayList<Pair<String,String>>> annotationScheme;
	/**
	 * Maps each dialogue act's val attribute to its type attribute; a repeated val keeps the last
	 * one read.
	 */
	private static Map<String, String> dialogueActTypes; 
	// primarySegmentMoves mapped to an ID.  
	//  Note that IDs start from 1 in the annotation scheme.  First element in the array of strings is given a dummy string.
	private static String[] dialogueActs;
	/**
	 * Both stage flags stay true until readAnnotationScheme reads an annotationStage attribute.
	 */
	private static boolean firstStage = true;
	private static boolean secondStage = true;
	
	// contains a map for each segment type, which maps a segment name to another segment name.
	private static Map<String, Map<String, String>> mapSegmentNamesForEval = new HashMap<String,Map<String, String>>();
	
	//name of the file in which the annotation scheme is stored
	public static final String schemeFilename = "annotation-scheme.xml";
	
	// Instructions message in HTML.
	public static String instructionsMessage = new String();
	// Name of the file in which the instructions are stored.
	public static final String instructionsFilename = "docs/instructions.html";
	public static final String userManualFilename = "docs/user-guide.pdf";
	public static final String annotationGuidelinesStage1Filename = "docs/annotation-guidelines-stage1.pdf";
	public static final String annotationGuidelinesStage2Filename = "docs/annotation-guidelines-stage2.pdf";
	
	// Name of the file where we store the annotator's profile.
	public static final String annotatorProfileFilename = "annotator.xml";
	// Class encapsulating an annotator's profile information.
	private static AnnotatorProfile annotatorProfile;
	
	//file name for current dialog
	protected static String currentDialogName = "paxman-howard";
	
	/**
	 * Derived once at class initialisation from the default dialogue name; readAnnotationScheme
	 * later sets the two together.
	 */
	protected static String currentDialogInputFileName = currentDialogName + ".xml";
	
	protected static String currentMonologInputFileName = "";
	
	protected static String currentDirectory = "tests";
	
	/**
	 * Names from the scheme's dataFile elements; stays null until readAnnotationScheme creates the
	 * list.
	 */
	public static List<String> dataFiles;
	
	/**
	 * Order matters: the scheme must be read before checkMacOS. Each call re-reads the scheme and
	 * appends again to segmentTypes and instructionsMessage.
	 */
	public Util() {
		readSegmentTypes();
		readAnnotationScheme();
		readInstructionsMessage();
		checkMacOS();
	}
	
	// Check if running on MacOS.  If so, load the MacOS specific code.
	private static void checkMacOS() 
	{
	    // Matching is case-insensitive via the lowercased name, so a value like "Mac OS X" matches
	    // the "mac os x" prefix.
	    String lcOSName = System.getProperty("os.name").toLowerCase();
	    boolean isMac = lcOSName.startsWith("mac os x");
	    if (isMac)
	    {
	        // The instance is not kept; only its construction matters here.
	        new MacOS();
	    }
	}
	
	/**
	 * Inner, not static, so creating a Pair needs an enclosing Util instance, which
	 * readAnnotationScheme has as an instance method.
	 */
	public class Pair<L,R> {

	    private final L left;
	    private final R right;

	    public Pair(L left, R right) {
	      this.left = left;
	      this.right = right;
	    }

	    public L getLeft() { return left; }
	    public R getRight() { return right; }

	    /**
	     * XOR of both hashes; (a,b) and (b,a) hash alike but are not equal, since equals compares
	     * left with left and right with right.
	     */
	    @Override
	    public int hashCode() { return left.hashCode() ^ right.hashCode(); }

	    @Override
	    public boolean equals(Object o) {
	      if (o == null) return false;
	      if (!(o instanceof Pair)) return false;
	      Pair pairo = (Pair) o;
	      if (this.left.equals(pairo.getLeft()) &&
	    	  this.right.equals(pairo.getRight())) {
	    	  return true;
	    	  }
	      else
	    	  return false;
	    }

	  }
	
	/**
	 * Replaces the scheme, type and data-file tables on each call, but mapSegmentNamesForEval
	 * keeps earlier entries, overwritten per type and move. Any exception, such as a missing file
	 * or attribute, is printed and ends the read, leaving the tables partly filled.
	 */
	public void readAnnotationScheme() {
		
		annotationScheme = new HashMap<String, ArrayList<Pair<String,String>>>();
		dialogueActTypes = new HashMap<String, String>();
		dataFiles = new ArrayList<String>();
		
		try {
			DOMParser parser = new DOMParser();
			
			try (FileInputStream filestr = new FileInputStream(schemeFilename)) {
				parser.parse(new InputSource(filestr));
			}
			Document doc = parser.getDocument();
			
			// Get tool settings.
			NodeList toolSettings = doc.getElementsByTagName("toolSettings");
			if (toolSettings != null && toolSettings.getLength() > 0) {
				// A missing or empty workingDirectory keeps the previous directory.
				String directory = toolSettings.item(0).getAttributes().getNamedItem("workingDirectory").getNodeValue();
				if (directory != null && !directory.isEmpty())
					currentDirectory = directory;
				
				// Read all the files for annotation from the annotation scheme.
				NodeList fileNodes = toolSettings.item(0).getChildNodes();
				for (int i = 0; i < fileNodes.getLength(); i++) {
					Node fileNode = fileNodes.item(i);
					if (fileNode.getNodeName().equals("dataFile")) {
						// Only direct children named dataFile count, so text and whitespace nodes
						// are skipped.
						dataFiles.add(fileNodes.item(i).getAttributes().getNamedItem("name").getNodeValue());
					}
				}
				
				// Read the name of the default file to be loaded.
				String file = toolSettings.item(0).getAttributes().getNamedItem("defaultFile").getNodeValue();
				if (file != null && !file.isEmpty()) {
					currentDialogName = file;
					currentDialogInputFileName = currentDialogName + ".xml";
				}
				else {
					// With an empty defaultFile the first dataFile is used. With no dataFile
					// elements, get(0) throws and the outer catch ends the read.
					currentDialogName = dataFiles.get(0);
					currentDialogInputFileName = currentDialogName + ".xml";
				}
				
				// 1 enables only the first stage, 2 only the second; 0 and any other number enable
				// both.
				int stage = Integer.valueOf(toolSettings.item(0).getAttributes().getNamedItem("annotationStage").getNodeValue());
				switch (stage) {
				case 0: 
					firstStage = true;
					secondStage = true;
					break;
				case 1:
					firstStage = true;
					secondStage = false;
					break;
				case 2:
					firstStage = false;
					secondStage = true;
					break;
				default: 
					firstStage = true;
					secondStage = true;
					break;
				}
			}
			
			//add all primary dialog act annotations (primarySegmentMove/dialogueAct)
			NodeList dialogueActNodes = doc.getDocumentElement().getElementsByTagName("dialogueAct");
			//the first element holds the default "none" value
			dialogueActs = new String[dialogueActNodes.getLength()+1];
			dialogueActs[0] = "none";
			
			int indexDA;
			for (indexDA=0; indexDA < dialogueActNodes.getLength(); indexDA++)
			{
				Node dialogueAct = dialogueActNodes.item(indexDA);
				String dialogueActString = dialogueAct.getAttributes().getNamedItem("val").getNodeValue();
				//Notice that the ID is already an integer in string format.
				Integer dialogueActID = Integer.valueOf(dialogueAct.getAttributes().getNamedItem("id").getNodeValue());
				String dialogueActType = dialogueAct.getAttributes().getNamedItem("type").getNodeValue();
				ArrayList<Pair<String,String>> contentFeatures = new ArrayList<Pair<String,String>>();
				//add all the content features for the dialog act annotation
				NodeList contentFeatureNodes = dialogueAct.getChildNodes();
				int indexCF;
				
				for (indexCF=0; indexCF < contentFeatureNodes.getLength(); indexCF++)
				{
					Node contentFeature = contentFeatureNodes.item(indexCF);
					
					if(contentFeature.getNodeName().equals("contentFeature")){
						String contentFeatureString1 = contentFeature.getAttributes().getNamedItem("val").getNodeValue();
						String contentFeatureString2 = contentFeature.getAttributes().getNamedItem("val2").getNodeValue();
						contentFeatures.add(new Pair<String, String>(contentFeatureString1,contentFeatureString2));
					}else if(contentFeature.getNodeName().equals("eval_tag_map")){
						String typeStr = contentFeature.getAttributes().getNamedItem("type").getNodeValue();
						String maptagStr = contentFeature.getAttributes().getNamedItem("maptag").getNodeValue();
						
						// The inner map is created on first use for a type and shared by every
						// later act of that type.
						Map<String, String> maptag = mapSegmentNamesForEval.get(typeStr);
						if(maptag==null)
							maptag = new HashMap<String, String>();
						maptag.put(dialogueActString,maptagStr);
						mapSegmentNamesForEval.put(typeStr, maptag);
					}
				}
				
				annotationScheme.put(dialogueActString, contentFeatures);
				dialogueActTypes.put(dialogueActString, dialogueActType);
				dialogueActs[dialogueActID] = dialogueActString;
				System.out.println("adding "+dialogueActID+" "+dialogueActString+" "+dialogueActType);
			}
			System.out.println("Found " + dialogueActNodes.getLength() + " primary tags");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Read " + annotationScheme.size() + " annotation scheme from " + schemeFilename);
	}

	/**
	 * Returns the mapped name or the move unchanged. For example, with type T mapping A to X,
	 * ("T","A") gives X, while ("T","B") or an unknown type gives the move itself.
	 */
	public static String getMoveForEvalType(String type, String move){
		
		Map<String, String> mapForType = mapSegmentNamesForEval.get(type);
		
		if(mapForType==null)return move;
		
		if(mapForType.get(move)==null)return move;
		
		return mapForType.get(move);
		
	}
	
	/**
	 * A new list on each call, including "none" at index 0, so callers may change it freely.
	 */
	public static ArrayList<String> getPrimarySegmentMoves(){
		ArrayList<String> moves = new ArrayList<String>();
		for(int i=0; i<dialogueActs.length; i++)
			moves.add(dialogueActs[i]);
		return moves;
	}
	
	public static String getPrimarySegmentMove(int index){
		return dialogueActs[index];
	}

	/**
	 * Returns the stored array itself, so changes by the caller are seen by every other user.
	 */
	public static String[] getArrayOfPrimarySegmentMoves(){
		return dialogueActs;
	}
	
	public static String getAnnotatorName() {
		if (annotatorProfile != null)
			return annotatorProfile.getName();
		return "";
	}
	
	/**
	 * Reads the profile from the fixed profile file name in the process's working directory.
	 */
	public static void readAnnotatorProfile() {
		annotatorProfile = new AnnotatorProfile(annotatorProfileFilename);
	}
	
	/**
	 * Always points the profile at the fixed file name and writes it right away, whatever name it
	 * had before.
	 */
	public static void setAnnotatorProfile(AnnotatorProfile profile) {
		annotatorProfile = profile;
		annotatorProfile.setFilename(annotatorProfileFilename);
		annotatorProfile.writeProfile();
	}
	
	public static AnnotatorProfile getAnnotatorProfile() {
		return annotatorProfile;
	}

	/**
	 * "overall", in any case, returns the unmapped array. Otherwise each move is replaced by its
	 * mapped name in original order, and only mapped names are de-duplicated. For example, moves
	 * [none, A, B, C] with A and B mapped to X give [none, X, C].
	 */
	public static String[] getArrayOfEvalMapPrimarySegmentMoves(String type){
		Map<String, String> mapfortype = mapSegmentNamesForEval.get(type);
		List<String> evalMoves = new ArrayList<String>();
		
		// The comparison runs before the map is checked, so "overall" ignores any eval map stored
		// under that name.
		if(type.equalsIgnoreCase("overall")){
			return Util.getArrayOfPrimarySegmentMoves();
		}
		
		// types without an eval map keep the moves unchanged
		if(mapfortype == null){
			mapfortype = new HashMap<String, String>();
		}
		
		for(int i=0; i<dialogueActs.length; i++){
			if(mapfortype.get(dialogueActs[i])==null){
				evalMoves.add(dialogueActs[i]);
			}else if(!evalMoves.contains(mapfortype.get(dialogueActs[i]))){
				evalMoves.add(mapfortype.get(dialogueActs[i]));
			}
		}
		
		String[] retStr = new String[evalMoves.size()];
		for(int i=0; i<evalMoves.size(); i++){
			retStr[i] = evalMoves.get(i);
		}
		
		return retStr;
	}

	/**
	 * Returns null for a move absent from the scheme.
	 */
	public static ArrayList<Pair<String,String>> getContentFeatures(String dialogueAct){
		return annotationScheme.get(dialogueAct);
	}
	
	public static String getDialogueActType(String dialogueAct){
		return dialogueActTypes.get(dialogueAct);
	}
	
	/**
	 * Lines are appended without separators. On an I/O error the trace is printed and any text
	 * read so far is kept.
	 */
	public void readInstructionsMessage() {
		try (BufferedReader in = new BufferedReader(new FileReader(instructionsFilename))) {
		    String line;
		    while((line = in.readLine()) != null) {
		    	instructionsMessage += line;
		    }
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void readSegmentTypes(){
		segmentTypes.add("key");
	}
	
	/**
	 * A fresh array each call, fixed to "key" and independent of segmentTypes.
	 */
	public static String[] getArrayOfSegmentTypes(){
		String[] arr = {"key"}; 
		return arr;
	}

	// get current directory where data files are stored
	public static String getCurrentDirectory() {
		return currentDirectory;
	}

	public static void setCurrentDirectory(String currentDirectory) {
		System.out.println("Setting current directory to " + currentDirectory);
		Util.currentDirectory = currentDirectory;
	}

	public static String getCurrentDialogInputFileName() {
		return getCurrentDialogInputFileName(false);
	}
	/**
	 * With nameOnly false the working directory is prefixed. With the defaults this gives
	 * "tests/paxman-howard.xml".
	 */
	public static String getCurrentDialogInputFileName(boolean nameOnly) 
	{
		if (nameOnly)
			return currentDialogInputFileName;
		return currentDirectory + "/" + currentDialogInputFileName;
	}
	
	/**
	 * Only the file name changes; currentDialogName keeps its value.
	 */
	public static void setCurrentDialogInputFileName(String defaultDialogInputFileName) {
		System.out.println("Setting current dialog input filename to " + defaultDialogInputFileName);
		Util.currentDialogInputFileName = defaultDialogInputFileName;
	}
	
	/**
	 * Until a name is set this yields the directory with a trailing slash, e.g. "tests/".
	 */
	public static String getCurrentMonologInputFileName() {
		return currentDirectory + "/" + currentMonologInputFileName;
	}
	
	public static void setCurrentMonologInputFileName(String defaultMonologInputFileName) {
		System.out.println("Setting current monolog input filename to " + defaultMonologInputFileName);
		Util.currentMonologInputFileName = defaultMonologInputFileName;
	}
	
	public static Map<String, ArrayList<Pair<String, String>>> getSegmentMoves() {
		return annotationScheme;
	}
	
	/**
	 * The name appears twice: as a folder under a fixed base directory and in the file name, e.g.
	 * "abc" gives .../abc/Annotator/abc_monolog.manualFlat.rs3.
	 */
	public static String getStructuredMonologueFileName(String name){
		String dir = "/home/annotator/projects/CODA/D2MToolTranslation/" + name + "/Annotator/";
		return dir + name + "_monolog.manualFlat.rs3";
	}

	public static String getDirectoryName(String name){
		String dir = "/home/annotator/projects/CODA/D2MToolTranslation/" + name + "/Annotator/";
		return dir;
	}

	public static boolean getFirstStage(){
		return firstStage;
	}
	
	public static boolean getSecondStage(){
		return secondStage;
	}
	
	public static void setFirstStage(boolean firstStage){
		Util.firstStage = firstStage;
	}
	
	public static void setSecondStage(boolean secondStage){
		Util.secondStage = secondStage;
	}
	
	/**
	 * Zips, warns, then emails; the zip is deleted only after a successful send, so on a
	 * connection error it stays for the user to send by hand.
	 */
	public static void submitData(JFrame frame) {
		try {
			// With no profile the name is empty and the file is "data.zip"; an annotator "Ann"
			// gives "ann-data.zip".
			String filename = getAnnotatorName().toLowerCase();
			if (!filename.isEmpty())
				filename += "-";
			filename += "data.zip";
			
			ZipOutputStream zip = FolderZipper.zipFolder(getCurrentDirectory(), filename, false);
			if (new File(annotatorProfileFilename).exists())
				FolderZipper.addFileToZip("", annotatorProfileFilename, zip);
			// The zip must be finished before it is attached below, or the attachment would be
			// read while still being written.
			FolderZipper.finaliseZip(zip);
			
			final String SUBMIT_DATA_WARNING = 
					"Ready to start uploading the annotated data.\n\n" +
					"This can take some time, so please do not close the application.\n" +
					"I will let you know once the process is complete.";
			Object[] options = {"Continue"};
			// The dialog blocks until dismissed, so sending starts only after the user confirms.
			JOptionPane.showOptionDialog(frame, SUBMIT_DATA_WARNING, "Submit Data", 
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			
			String host = System.getProperty("mail.smtp.host", "smtp.gmail.com");
			String user = "YOUR_SMTP_USER";
			String password = "YOUR_SMTP_PASSWORD";
			// These are the JVM-wide system properties, so the settings below stay visible to the
			// rest of the process.
			Properties properties = System.getProperties();
			
			properties.setProperty("mail.smtp.host", host);
			properties.setProperty("mail.port", "465");
			properties.setProperty("mail.smtps.auth", "true");
			
			Session session = Session.getDefaultInstance(properties);
			
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress("annotator@mail.example"));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress("researcher@mail.example"));
			message.setSubject("Annotation data - " + getAnnotatorName());
			
			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText("Hi,\n\nPlease find attached my annotated data.\n\nKind regards,\n\n" + getAnnotatorName());
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
			messageBodyPart = new MimeBodyPart();
			// The attachment is read from the same relative name given to zipFolder above.
			DataSource source = new FileDataSource(filename);
			messageBodyPart.setDataHandler(new DataHandler(source));
			messageBodyPart.setFileName(filename);
			multipart.addBodyPart(messageBodyPart);
			message.setContent(multipart);
			
			Transport transport = session.getTransport("smtps");
			// Only connect and send failures reach the inner message; the transport is closed
			// either way.
			try {
				transport.connect(host, user, password);
				transport.sendMessage(message, message.getAllRecipients());
				
				JOptionPane.showMessageDialog(frame, 
						"<html>Annotated data sent successfully!<br><br><b>Thank you!</b></htm >", 
						"Submit Data", JOptionPane.INFORMATION_MESSAGE);
				
				new File(filename).delete();
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(frame, 
						"Connection error. Please try again later or send the\nfile '" + filename + "' via email to researcher@university.example.",
						"Submit Data", JOptionPane.ERROR_MESSAGE);
			}
			finally {
				transport.close();
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(frame, 
					"There was a problem while packing and sending the annotated data.\n" +
					"Please contact me at researcher@university.example for help.",
					"Submit Data", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public static int getIndexOfSegmentType(String instr){
		return getIndexOfString(instr, segmentTypes);
	}

	public static int getIndexOfPrimaryDAct(String instr){
		return getIndexOfString(instr, getPrimarySegmentMoves());
	}
	
	/**
	 * Returns the first matching position, or 0 when absent, which cannot be told apart from a
	 * match at index 0. For primary moves that slot is "none", so an unknown name maps to "none".
	 */
	protected static int getIndexOfString(String instr, ArrayList<String> strlist){
		Iterator<String> iter = strlist.iterator();
		int index = 0;
		while(iter.hasNext()){
			String item = iter.next();
			if(item.equals(instr)){
				return index;
			}
			index++;
		}
		return 0;
	}
	
	/**
	 * Splits on single spaces: "3 5 8" gives [3, 5, 8]. An empty string, double spaces or a
	 * non-number token throw NumberFormatException.
	 */
	public static List<Integer> splitIndecesString(String text){
		List<Integer> intList = new ArrayList<Integer>();
		String[] indeces = text.split(" ");
		for(int i=0; i<indeces.length; i++){
			Integer intIndex = Integer.valueOf(indeces[i]);
			intList.add(intIndex);
		}
		
		return intList;
	}
}
