package fi.fenretix.koesihteeri.file;

import fi.fenretix.koesihteeri.util.ByteConversions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Singleton pattern
 *
 */
public class FileHandler {

	/**
	 * Every file operation of an instance synchronizes on this lock, so calls made through
	 * getInstance are serialized. A subclass instance has its own lock.
	 */
	private final Object lock = new Object();

	private static FileHandler only = null;
	/**
	 * Static, so startLogging affects all instances.
	 */
	private static boolean log = false;

        private static final Logger logger = Logger.getLogger(FileHandler.class.getName());

	/**
	 * Constructor
	 */
	protected FileHandler() {
	}

	/**
	 * getInstance
	 * @return FileHandler
	 */
	public static FileHandler getInstance() {
		// A class-level lock, so threads racing on the first call create only one instance.
		synchronized(FileHandler.class) {
			if (only == null) {
				only = new FileHandler();
			}
		}
		return only;
	}

	/**
	 * Rename file
	 * @param origFile String file name
	 * @param newFile String new name
	 * @param replace boolean when true, new file can be overwritten
	 * @return boolean true if rename was successful
	 */
	public boolean renameTo(String origFile, String newFile, boolean replace) {

		StringBuffer buf = new StringBuffer("Rename: ");

		boolean success = true;
		System.gc();

		if (origFile == null) {
			buf.append("Null");
			success = false;
		}
		else {
			buf.append(origFile);
			if ( ! exists(origFile)) {
				buf.append(" (does not exist)");
				success = false;
			}
		}
		buf.append(" -> ");
		if (newFile == null) {
			buf.append("null");
			success = false;
		}
		else {
			buf.append(newFile);
			// With replace set, an existing target is deleted only when the source check passed.
			if (exists(newFile)) {
				buf.append(" (exists)");
				if ( ! replace) {
					buf.append(" no replacing");
					success = false;
				}
				else if (success) {
					buf.append(" delete old");
					delete(newFile);
				}
			}
		}
		buf.append(": ");
		if (success) {
			File origF = new File(origFile);
			File newF = new File(newFile);
			synchronized (this.lock) {
				try {
					// File.renameTo reports failure by returning false, and its behavior when the
					// target exists depends on the platform; the target is deleted above for that
					// reason.
					success = origF.renameTo(newF);
				}
				catch (Exception e) {
					buf.append("exception " + e);
					success = false;
				}
			}
		}
		if (success) {
			buf.append("succeeded");
		}
		else {
			buf.append("failed");
		}
		if (FileHandler.log) {
			logger.info(buf.toString());
		}
		return success;
	} // renameTo


	/**
	 * Does file exist
	 * @param name String file
	 * @return boolean true if exists, false does not exist or error
	 */
	public boolean exists(String name) {

		StringBuffer buf = new StringBuffer("File ");

		boolean exist = true;
		if (name == null) {
			buf.append("null");
			exist = false;
		}
		else {
			buf.append(name);
			File file = new File(name);
			synchronized (this.lock) {
				try {
					// Also true for directories, which saveRecord relies on when it checks the
					// parent path. A null name or an exception gives false.
					exist = file.exists();
				}
				catch (Exception e) {
					buf.append(" Exception " + e);
					exist = false;
				}
			}
		}
		if (exist) {
			buf.append(" exists");
		}
		else {
			buf.append(" does not exist");
		}
		if (FileHandler.log) {
			logger.info(buf.toString());
		}
		return exist;
	}

	/**
	 * Does file exist, without logging
	 * @param name String file, not null
	 * @return boolean true if exists, false does not exist or error
	 */
	private boolean existsQuietly(String name) {
		try {
			return new File(name).exists();
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Close a stream, ignoring errors
	 * @param c Closeable stream or null
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			}
			catch (Exception e) {}
		}
	}

	/**
	 * Start logging
	 * @param st boolean start
	 */
	public void startLogging(boolean st) {
		FileHandler.log = st;
	}


	/**
	 * Get logging status
	 * @return boolean status
	 */
	public boolean getLogging() {
		return log;
	}

	/**
	 * Save record
	 * @param fileName String file
	 * @param record byte[] data
	 * @throws Exception
	 * @return boolean true if success of false
	 */
	public boolean saveRecord(String fileName, byte[] record)
		throws Exception {

		if (fileName == null) {
			if (FileHandler.log) {
				logger.info("File name = null, nothing saved");
			}
			return false;
		}
		StringBuffer buf = new StringBuffer("Save into ");
		buf.append(fileName);

		boolean success = true;

		if (record == null) {
			buf.append("null record, skip");
			success = false;
		}
		else {
			synchronized (this.lock) {
				try {
					buf.append(" record " + ByteConversions.byteArrayToHexString(record, 0, 40));
					if (record.length > 41) {
						buf.append("...");
					}

					String path = FileHandler.getPath(fileName);
					if (! ("").equals(path)) {
						if (! exists(path)) {
							buf.append(" create path ").append(path);
							new File(path).mkdirs();
						}
					}
					File file = new File(fileName);
					file.createNewFile();

					// Opened in append mode, so each call adds the record to the end of the file.
					// Missing parent directories are created first.
					FileOutputStream writeStream = new FileOutputStream(file, true);
					if (writeStream != null) {
						try {
							writeStream.write(record);
						}
						finally {
							writeStream.close();
						}
						success = true;
					}
					else {
						buf.append(" error:writeStream = null");
						success = false;
					}
				}
				catch (Exception e) {
					buf.append(" Exception" + e);
					success = false;
				}
			}
		}

		if (success) {
			buf.append(" succeeded");
		}
		else {
			buf.append(" failed");
		}
		if (FileHandler.log) {
			logger.info(buf.toString());
		}
		return success;
	} // saveRecord


	/**
	 * Save record
	 * @param fileName String file
	 * @param record String data
	 * @param lineTerm byte[] end of the line
	 * @return boolean result
	 */
	public boolean saveRecord(String fileName, String record, byte[] lineTerm) {

 		byte[] bytes = ByteConversions.stringToByteArray(record);

		// One call writes the string followed by lineTerm as a single record.
		bytes = ByteConversions.appendByteArrays(bytes, lineTerm);

		try {
			return saveRecord(fileName, bytes);
		}
		catch (Exception e) {
			return false;
		}
	} // saveRecord


	/**
	 * Save properties record
	 * @param fileName String file
	 * @param key String data
	 * @param record String data
	 * @param lineTerm byte[] end of line
	 * @return boolean result
	 */
	public boolean savePropsRecord(String fileName, String key, String record, byte[] lineTerm) {

		if (fileName == null) {
			return false;
		}
		// A null key or record means nothing to write and counts as success; only a null file name
		// is failure. Example: key "port", record "8080" and lineTerm CRLF append "port=8080\r\n".
		if (key == null) {
			return true;
		}
		if (record == null) {
			return true;
		}

		StringBuffer buf = new StringBuffer("Write to ");
		buf.append(fileName).append(": ");
		StringBuffer str = new StringBuffer(key);
		str.append("=").append(record);
		buf.append(str);

		if (FileHandler.log) {
			// The full key=value text goes to the debug log.
			logger.debug(buf.toString());
		}

		try {
			return saveRecord(fileName, str.toString(), lineTerm);
		}
		catch (Exception e) {
			return false;
		}
	} // savePropsRecord


	/**
	 * Read record
	 * @param fileName String file
	 * @param recordNum int number of the record
	 * @param recordLen int length of the record
	 * @throws Exception
	 * @return byte[] data
	 */
	public byte[] readRecord(String fileName, int recordNum, int recordLen)
		throws Exception {
		if (fileName == null) {
			return null;
		}
		// A length of 0 gives null, not an empty array.
		if (recordLen == 0) {
			return null;
		}
		synchronized (this.lock) {
			byte[] buf = null;
			try {
				File file = new File(fileName);
				RandomAccessFile readStream = new RandomAccessFile(file, "r");
				if (readStream != null) {
					try {
						long available = readStream.length();
						// Records are fixed-length and counted from 0. Record 2 of length 16 is bytes
						// 32 to 47, so the file must hold at least 48 bytes, else null is returned.
						long offset = (long) recordNum * recordLen;
						long lastByte = offset + recordLen;
						if (lastByte <= available) {
							buf = new byte[recordLen];
							readStream.seek(offset);
							int bytesFound = readStream.read(buf, 0, recordLen);
							// A short read gives null rather than a partial record.
							if (bytesFound != recordLen) {
								buf = null;
							}
						}
					}
					finally {
						readStream.close();
					}
				}
			}
			catch (Exception e) {
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error("Read record error " + ByteConversions.exceptionAndStackTraceToString(e));
				}
				// Unlike the line readers, errors here are logged and rethrown.
				throw e;
			}
			return buf;
		}
	} // readRecord


	/**
	 * Read line from position
	 * @param fileName String file
	 * @param filePointer long position
	 * @return Object[] result, position [0] data [1] position
	 */
	public Object[] readLinePos(String fileName, long filePointer) {
		if (fileName == null) {
			return null;
		}

		// The existence check does not log, so that reads do not log a line per check.
		if( ! this.existsQuietly(fileName)) {
                    
			return null;
		}

		Object[] retVal = {null, null};
		RandomAccessFile file1 = null;
		synchronized (this.lock) {
			try {
				String buf = null;

				file1 = new RandomAccessFile(fileName, "r");

				file1.seek(filePointer);

				// RandomAccessFile.readLine turns each byte into one char with no charset
				// decoding, and it strips \n, \r or \r\n.
				buf = file1.readLine();
				retVal[0] = buf;

				// This is the position after the line and its terminator, boxed as Long; findLine
				// and replaceLine cast element 1 to Long. Example: for "ab\r\ncd", position 0
				// gives ["ab", 4] and position 4 gives ["cd", 6]. At the end, element 0 is null.
				retVal[1] = file1.getFilePointer();

				file1.close();
				return retVal;
			}
			catch (Exception e) {
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error("Read line error " + ByteConversions.exceptionAndStackTraceToString(e));
				}
				try {
					if (file1 != null) {
						file1.close();
					}
				}
				catch (Exception e2) {}
				return null;
			}
		}
	} // readLinePos


	/**
	 * Read line by its number
	 * @param fileName String file
	 * @param lineNum int number of the line
	 * @throws Exception
	 * @return String data
	 */
	public String readLine(String fileName, int lineNum)
		throws Exception {
		if (fileName == null) {
			return null;
		}
		// Lines are counted from 1. A number of 0 or less, or one past the last line, gives null;
		// for a 3-line file, 4 gives null.
		if (lineNum <= 0) {
			return null;
		}
		if( ! this.existsQuietly(fileName)) {
			return null;
		}

		synchronized (this.lock) {
			try {
				String buf = null;

				FileReader file = new FileReader(fileName);
				BufferedReader in = new BufferedReader(file);

				int lineRead = 0;
				if (in != null) {
					try {
						while (lineRead < lineNum) {
							buf = in.readLine();
							if (buf == null) {
								break;
							}
							lineRead++;
						}
					}
					finally {
						in.close();
					}
				}
				return buf;
			}
			catch (Exception e) {
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error("Read line error " + ByteConversions.exceptionAndStackTraceToString(e));
				}
				throw e;
			}
		}
	} // readLine

	/**
	 * Read file
	 * @param fileName String file
	 * @param removeComments boolean when true, lines starting with # are skipped
	 * @return String file contents
	 */
	public String readFile(String fileName, boolean removeComments) {
		if (fileName == null) {
			return null;
		}
		if( ! this.existsQuietly(fileName)) {
			return null;
		}

		synchronized (this.lock) {
			try {
				StringBuffer buf = new StringBuffer("");

				FileReader file = new FileReader(fileName);
				BufferedReader in = new BufferedReader(file);

				if (in != null) {
					try {
						while (true) {
							String line = in.readLine();
							if (line == null) {
								break;
							}
							// Each kept line gets "\r\n" whatever its original end. An empty file, or
							// one holding only removed comments, gives null rather than "".
							if ( ! (removeComments && line.startsWith("#"))) {
								buf.append(line).append("\r\n");
							}
						}
					}
					finally {
						in.close();
					}
				}
				if (buf.length() == 0) {
					return null;
				}
				else {
					return buf.toString();
				}
			}
			catch (Exception e) {
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error("Read file error " + ByteConversions.exceptionAndStackTraceToString(e));
				}
				return null;
			}
		}
	} // readFile


	/**
	 * Read all lines to a String[]
	 * @param fileName String file
	 * @return String[] file contents
	 */
	public String[] readAllLines(String fileName) {
		if (fileName == null) {
			return null;
		}
		if( ! this.existsQuietly(fileName)) {
			return null;
		}

		String[] lines = null;

		synchronized (this.lock) {
			try {
				String buf = null;
				FileReader file = new FileReader(fileName);
				BufferedReader in = new BufferedReader(file);

				int lineRead = 0;
				if (in == null) {
					return null;
				}

				try {
					while ((buf = in.readLine()) != null) {
						// Lines starting with # are always skipped here. lines starts null and changes
						// only when a kept line is found, so a file without one gives null. On an
						// error, the lines read so far are returned.
						if ( ! buf.startsWith("#")) {
	 						lines = ByteConversions.appendToStringArray(lines, buf);
						}
					}
				}
				finally {
					in.close();
				}
				return lines;
			}
			catch (Exception e) {
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error("Find line error " + ByteConversions.exceptionAndStackTraceToString(e));
				}
				return lines;
			}
		}
	} // readAllLines


	/**
	 * Find line from position
	 * @param fileName String file
	 * @param startWith String begins with this String
	 * @param contains String contains this String, if startWith does not match
	 * @return Object[] result, position [0] data [1] position
	 */
	public Object[] findLine(String fileName, String startWith, String contains) {
		if (fileName == null) {
			return null;
		}
		if( ! this.existsQuietly(fileName)) {
			return null;
		}

		Object[] retVal = null;
		long filePointer = 0;
		synchronized (this.lock) {
			while (true) {
				// readLinePos reopens the file for each line. Taking this.lock again inside it is
				// allowed because Java monitors are reentrant.
				retVal = this.readLinePos(fileName, filePointer);
				if (retVal == null) {
					return null;
				}
				if (retVal.length < 2) {
					return null;
				}
				if (retVal[0] == null) {
					return null;
				}
				if (retVal[1] == null) {
					return null;
				}
				filePointer = ((Long)retVal[1]).longValue();
				String data = (String) retVal[0];
				// startWith is tried before contains. Either match returns the line and the
				// position after it, which replaceLine takes as filePointerLine. With both null,
				// the whole file is read and null is returned.
				if (startWith != null) {
					if (data.startsWith(startWith)) {
						return retVal;
					}
				}
				if (contains != null) {
					if (data.contains(contains)) {
						return retVal;
					}
				}
			}
		}
	} // findLine


	/**
	 * Write line
	 * @param fileName String file
	 * @param record String data to be saved
	 * @return boolean, true if succesfull
	 */
	public boolean writeLine(String fileName, String record) {
		if (fileName == null) {
			return false;
		}
		if (record == null) {
			return true;
		}
		try {
			// Bytes 0x0d 0x0a are CR LF. A null record writes nothing and counts as success.
			return saveRecord(fileName, record, new byte[] {0x0d, 0x0a});
		}
		catch (Exception e) {
			return false;
		}
	} // writeLine

	/**
	 * Delete file
	 * @param fileName String file
	 */
	public void delete(String fileName) {
		if (fileName == null) {
			return;
		}
		synchronized (this.lock) {
			try {
				File file = new File(fileName);
				System.gc();
				// Failures, including a false result from File.delete, are silently ignored.
				file.delete();
			}
			catch (Exception e) {
				int i = 0;
			}
		}
	} // delete


	/**
	 * Rotate file <filename.1>
	 * @param fileName String file
	 * @param backups int number of backups
	 * @return boolean true if succesfull
	 */
	public boolean createBackupFile(String fileName, int backups) {
		if (fileName == null) {
			return false;
		}
		if (backups < 1) {
			return false;
		}
		int backupNum = 1;
		String backupFile = null;
		while (backupNum <= backups) {
			backupFile = fileName + "." + backupNum;
			if (! exists(backupFile)) {
				break;
			}
			backupNum++;
		}
		// Slots fileName.1 to fileName.N form a ring with one gap. The backup goes into the first
		// free slot, and the slot after it is deleted, so the gap moves on and marks the next
		// write. Setting backupNum to 0 when the free slot is the last one makes the slot deleted
		// below number 1. Example with 3 backups: .1 and .2 exist, so the file becomes .3 and .1
		// is deleted.
		if (backupNum == backups) {
			backupNum = 0;
		}
		// No free slot was found because all N files exist. The file then overwrites .1, and .2 is
		// deleted to restore the gap, so at most N-1 backups remain.
		if (backupNum == backups + 1) {
			backupNum = 1;
			backupFile = fileName + ".1";
		}
		this.delete(backupFile);
		this.delete(fileName + "." + (backupNum + 1));
		// fileName is moved, not copied, so it no longer exists after a successful call.
		return this.renameTo(fileName, backupFile, true);
	}

	/**
	 * Get path
	 * @param fileName String file
	 * @return String directory part ending with /, or empty
	 */
	public static String getPath(String fileName) {
		if (fileName == null) {
			return "";
		}
		// split drops trailing empty strings. Examples: "data/log/a.txt" gives "data/log/",
		// "/tmp/a" gives "/tmp/", and both "a.txt" and "dir/" give "". Only '/' separates, so
		// "c:\x\a.txt" gives "".
		String[] parts = fileName.split("/");
		int len = parts.length;
		if (len <= 1) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < len -1; i++) {
			buf.append(parts[i]).append("/");
		}
		return buf.toString();
	}

	/**
	 * Get filename without path
	 * @param fileName String file
	 * @return String last part of the name
	 */
	public static String getFileNoPath(String fileName) {
		if (fileName == null) {
			return "";
		}
		String[] parts = fileName.split("/");
		// Example: "data/a.txt" gives "a.txt"; "a.txt" is returned as it is.
		return parts[parts.length - 1];
	}

	/**
	 * Search source file for tags, and replace them.
	 * Tag is a String such as <#1#>, and replacing
	 * String is substituted in destinatio file
	 * @param sourceFile The file where searching is done
	 * @param destFile File, where results are saved. Can be same as source file
	 * @param tags Tags to be found, such as <#1#>
	 * @param repls Strings to substitute the tags with
	 * @param stopRepeating when false, lines between <#repeat#> and <#/repeat#> are written again
	 * @return boolean
	 */
	public boolean replaceInFile(String sourceFile, String destFile, String[] tags, String[] repls, boolean stopRepeating) {
		if (sourceFile == null || destFile == null) {
			logger.info("Null file names, source = " + sourceFile + "dest = " + destFile);
			return false;
		}
		int tagsLen = (tags == null ? 0 : tags.length);
		int replsLen = (repls == null ? 0 : repls.length);
		FileReader sFile = null;
		FileWriter dFile = null;
		try {

			synchronized (this.lock) {

				// Output goes to temp.html in the destination directory and is renamed at the end,
				// which lets source and destination be the same file. An existing temp.html there
				// is deleted.
				String tempFile = FileHandler.getPath(destFile) + "temp.html";

				sFile = new FileReader(sourceFile);
				BufferedReader in = new BufferedReader(sFile);
				if (in == null) {
					logger.error("Error opening source file: " + sourceFile);
					return false;
				}
				delete(tempFile);
				new File(tempFile).createNewFile();

				dFile = new FileWriter(tempFile);
				BufferedWriter out = new BufferedWriter(dFile);
				if (out == null) {
					logger.error("Error opening destination file: " + tempFile);
					return false;
				}

				logger.info("Replacing from file " + sourceFile + " to file " + tempFile);
				String readLine = null;
				String writeLine = null;
				int inLineNum = 0;

				boolean repeating = false;
				String[] repeatedLines = null;
				while (true) {
					try {
						readLine = in.readLine();
						if (readLine == null) {
							break;
						}
						inLineNum++;

						// With stopRepeating false, the lines from one starting with <#repeat#> up
						// to one ending with <#/repeat#> are written once with the markers removed
						// and tags replaced. They are then written again raw, markers and tags
						// kept, right after the closing line. An unclosed block is collected but
						// never written a second time.
						if (! stopRepeating) {
							if (!repeating) {
								if (readLine.startsWith("<#repeat#>")) {
									repeating = true;
								}
							}
							if (repeating) {
								if (readLine.endsWith("<#/repeat#>")) {
									repeating = false;
								}
								logger.debug("Repeating line " + inLineNum);
								repeatedLines = ByteConversions.appendToStringArray(repeatedLines, new String(readLine));
							}
						}
						writeLine = readLine.replaceAll("<#repeat#>", "");
						writeLine = writeLine.replaceAll("<#/repeat#>", "");

						String repl;
						for (int i = 0; i < tagsLen; i++) {
							repl = "";
							if (i < replsLen && repls[i] != null) {
								repl = repls[i];
							}
							// Each tag and its replacement are logged once, on the first line
							// only.
							if (inLineNum == 1) {
								logger.debug("Replacing " + tags[i] + " with " + repl);
							}
							if (tags[i] != null) {
								// Tags are regular expressions and replacements are inserted
								// literally. Tags of the form <#n#> have no special characters.
								writeLine = writeLine.replaceAll(tags[i], Matcher.quoteReplacement(repl));
							}
						}
						out.write(writeLine);
						// newLine writes the platform line separator, so line ends in the result
						// depend on the platform.
						out.newLine();

						if (repeatedLines != null && ! repeating) {
							for (int i=0; i < repeatedLines.length; i++) {
								out.write(repeatedLines[i]);
								out.newLine();
							}
							repeatedLines = null;
						}
					}
					catch (Exception e) {
						// A line that fails is logged and left out, and the loop goes on with the
						// next line.
						logger.error("Error in replacing " + ByteConversions.exceptionAndStackTraceToString(e));
					}
				}

				logger.info("Replacing ready, lines " + inLineNum);
				in.close();
				out.close();
				return renameTo(tempFile, destFile, true);
			}
		}
		catch (Exception e) {
			logger.error("Error in replacing " + ByteConversions.exceptionAndStackTraceToString(e));
			return false;
		}
		finally {
			closeQuietly(sFile);
			closeQuietly(dFile);
		}
	} // replaceInFile

	/**
	 * Replace the line that ends at file position filePointerLine;
	 * if no line ends there, the new line is appended
	 * @param fileName String file
	 * @param filePointerLine long file position at the end of the line to be replaced
	 * @param line String new line
	 */
	public void replaceLine(String fileName, long filePointerLine, String line) {
		String tempFile = fileName + ".tmp";
		// writeLine appends, so a .tmp left from an earlier call must be removed or its lines
		// would come before the new ones.
		delete(tempFile);
		long filePointer = 0;
		boolean lineSaved = false;
		Object[] retval;
		String data;
		while (true) {
			retval = readLinePos(fileName, filePointer);
			if (retval == null) {
				break;
			}
			if (retval.length < 2) {
				break;
			}
			if (retval[0] == null) {
				break;
			}
			if (retval[1] == null) {
				break;
			}
			filePointer = ((Long)retval[1]).longValue();
			data = (String) retval[0];
			// filePointerLine is the position after the line, as returned in element 1 by
			// readLinePos or findLine. With "ab\r\ncd\r\n", 4 replaces "ab".
			if (filePointerLine == filePointer) {
				data = line;
				lineSaved = true;
			}
			if (data != null) {
				// Every line is rewritten with CRLF through writeLine, whatever terminator it had
				// before.
				writeLine(tempFile, data);
			}
		}
		// If no line ends at filePointerLine, the new line is appended after the rest. If fileName
		// does not exist, the file is created holding only the new line.
		if ( ! lineSaved) {
			writeLine(tempFile, line);
		}
		renameTo(tempFile, fileName, true);
	}

	/**
	 * Removes section of the file contents, delimited by startTag and endTag
	 * @param sourceFile File to processed
	 * @param destFile File where result is saved, can be same as source file
	 * @param startTag From which line on will not be saved
	 * @param endTag Until which line will not be saved
	 * @return boolean
	 */
	public boolean removeFromFile(String sourceFile, String destFile, String startTag, String endTag) {
		if (sourceFile == null || destFile == null) {
			logger.info("Null file names, source = " + sourceFile + "dest = " + destFile);
			return false;
		}
		if (startTag == null || endTag == null) {
			logger.info("Ivalid start or end tag (null)");
			return false;
		}
		FileReader sFile = null;
		FileWriter dFile = null;
		try {

			synchronized (this.lock) {

				String tempFile = FileHandler.getPath(destFile) + "temp.html";

				sFile = new FileReader(sourceFile);
				BufferedReader in = new BufferedReader(sFile);
				if (in == null) {
					logger.error("Error opening source file: " + sourceFile);
					return false;
				}
				delete(tempFile);
				new File(tempFile).createNewFile();

				dFile = new FileWriter(tempFile);
				BufferedWriter out = new BufferedWriter(dFile);
				if (out == null) {
					logger.error("Error opening destination file: " + tempFile);
					return false;
				}

				logger.info("Removing from file " + startTag + " ... " + endTag + " to file " + tempFile);
				String readLine = null;
				String writeLine = null;
				String endLine;
			    boolean startFound = false;
				while (true) {
					try {
						readLine = in.readLine();
						if (readLine == null) {
							break;
						}
						writeLine = "";
						endLine = "";
						// Only the first startTag is sought, and the text before it stays. The
						// rest of the line is checked for endTag right away, so a section may open
						// and close on one line or span several lines. Tags are split as regular
						// expressions but found by contains as plain text.
						if (readLine.contains(startTag) && ! startFound) {

							String[] parts = readLine.split(startTag, 2);
							if (parts != null) {
								startFound = true;
							    if (parts.length > 0) {
							    	writeLine = parts[0];
							    	if (parts.length > 1) {
							    		endLine = parts[1];
							    	}
							    }
							 }
						}
						else {
							endLine = readLine;
						}
						if (startFound) {
							if (endLine.contains(endTag)) {
								String[] parts = endLine.split(endTag);
								if (parts != null) {
									startFound = false;
									// This keeps the text after the last endTag on the line.
									// Example with "<!--" and "-->": "a<!--x-->b" gives "ab".
									if (! endLine.endsWith(endTag)) {
										writeLine += parts[parts.length - 1];
									}
								}
							}
						}
						else {
							writeLine = readLine;
						}

						// Empty results are not written, so every empty line of the source is
						// dropped, also outside a section.
						if (writeLine.length() > 0) {
							out.write(writeLine);
							out.newLine();
						}
					}
					catch (Exception e) {
						logger.error("Error in replacing " + ByteConversions.exceptionAndStackTraceToString(e));
					}
				}

				logger.info("Removing ready");
				in.close();
				out.close();
				return renameTo(tempFile, destFile, true);
			}
		}
		catch (Exception e) {
			logger.error("Error in replacing " + ByteConversions.exceptionAndStackTraceToString(e));
			return false;
		}
		finally {
			closeQuietly(sFile);
			closeQuietly(dFile);
		}
	} // removeFromFile


	public static String[] createTags(int first, int last) {
		if (first > last) {
			return null;
		}
		// Example: createTags(1, 3) gives {"<#1#>", "<#2#>", "<#3#>"}, the form replaceInFile
		// looks for. The result is null when first > last.
		String[] tags = new String[last - first+1];
		int j = 0;
		for (int i = first; i <= last; i++) {
			tags[j] = "<#" + i + "#>";
			j++;
		}
		return tags;
	}

	public static String removeHtmlComments(String contents) {
		if (contents == null) {
			return contents;
		}
		String[] osat1;
		String[] osat2;
		String newContents;

		osat1 = contents.split("<!--");
		if (osat1 == null) {
			return contents;
		}
		newContents = "";
		for(int i = 0; i < osat1.length; i++) {
			osat2 = osat1[i].split("-->");
			if (osat2 != null) {
				// split drops trailing empty strings, so a piece like "x-->" yields one part; the
				// endsWith test keeps it from being taken as text outside a comment. Pieces
				// without "-->" are kept whole; otherwise only the text after the first "-->" is
				// kept. Example: "a<!--x-->b" gives "ab".
				if (osat2.length == 1 && ! osat1[i].endsWith("-->")) {
					newContents += osat1[i];
				}
				if (osat2.length > 1) {
					newContents += osat2[1];
				}
			}
		}
		return newContents;
	}

	public void removeHtmlCommentsFromFile(String sourceFile, String destFile) {
		if (sourceFile == null || destFile == null) {
			logger.info("Null file names, source = " + sourceFile + "dest = " + destFile);
			return;
		}
		String sourceCont = readFile(sourceFile, false);
		if (sourceCont == null) {
			if (! exists(sourceFile)) {
				logger.error("Source file missing: " + sourceFile);
				return;
			}
			sourceCont = "";
		}
		sourceCont = removeHtmlComments(sourceCont);

		// The destination is deleted first. readFile has already turned every line end into CRLF,
		// including after the last line.
		delete(destFile);

		try {

			synchronized (this.lock) {

				new File(destFile).createNewFile();

				FileWriter dFile = new FileWriter(destFile);
				BufferedWriter out = new BufferedWriter(dFile);
				if (out == null) {
					logger.error("Error opening destination file: " + destFile);
					return;
				}
				try {
					out.write(sourceCont);
				}
				finally {
					out.close();
				}
			}
		}
		catch (Exception e) {
			logger.error("Error in replacing " + ByteConversions.exceptionAndStackTraceToString(e));
			return;
		}
	}



	public boolean copyFile(String srFile, String dtFile){
		logger.info("kopioidaan tiedosto " + srFile + " tiedostoon " + dtFile);
		if( ! exists(srFile)) {
			logger.error("Kopioitava tiedosto puuttuu: " + srFile);
			return false;
		}
		if (dtFile == null) {
			logger.error("Kohdetiedosto puuttuu: " + dtFile);
			return false;
		}
		String path = FileHandler.getPath(dtFile);
		if (! ("").equals(path)) {
			if (! exists(path)) {
				logger.info("Create path " + path);
				new File(path).mkdirs();
			}
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			File f1 = new File(srFile);
			File f2 = new File(dtFile);
			in = new FileInputStream(f1);

			// The destination is overwritten, not appended to; missing directories were created
			// above.
			out = new FileOutputStream(f2);

			byte[] buf = new byte[1024];
			int len;

			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			logger.info("Tiedosto kopioitu");
			return true;
		}
		catch(Exception ex){
			System.out.println(ex.getMessage() + " in the specified directory.");
			closeQuietly(in);
			closeQuietly(out);
			return false;
		}
	}


} // class FileHandler
