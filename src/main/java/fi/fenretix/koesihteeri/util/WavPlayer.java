/*
 * Plays one WAV file on its own thread. play stores the file name and starts the thread. run then
 * opens the file, gets an output line matching its format, sets pan from the chosen position, and
 * streams the audio in 1024-byte chunks until the data ends or clear sets the volatile stop flag.
 * A Thread can be started only once, so each instance plays at most one file, and HardwareOptions
 * creates a new player per sound.
 */
package fi.fenretix.koesihteeri.util;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.log4j.Logger;

/**
 * Plays wave sound files in a separate thread
 */
public class WavPlayer extends Thread {

    private String filename;
    private Position curPosition; 
    
    /**
     * Written by clear from another thread and read in both playback loops; volatile makes the
     * change visible without locking.
     */
    private volatile boolean stopreq = false;
    
    private final int EXTERNAL_BUFFER_SIZE = 1024*1;

    private final static Logger logger = Logger.getLogger(WavPlayer.class.getName());


    enum Position {  
      LEFT, RIGHT, NORMAL  
    };

	public WavPlayer() {
	    curPosition = Position.NORMAL;
	}

    public WavPlayer(String wavfile) {
        filename = wavfile;
        curPosition = Position.NORMAL;
    }

    public WavPlayer(String wavfile, Position p) {
        filename = wavfile;
        curPosition = p;
    }

    public void play(String wavfile) {
    	stopreq = false;
    	filename = wavfile;
	    curPosition = Position.NORMAL;
    	
		// A second call on the same instance throws IllegalThreadStateException, because a thread
		// cannot be restarted.
		start();
	}

    public void clear() {
    	stopreq = true;
    	logger.debug("Stop playing request");
    }
    
    
    public void run() {

		logger.debug("Playing" + filename);
		
    	File soundFile=new File(filename);
    	if(!soundFile.exists()) {
    		logger.info("Wave file not found: " + filename);
    		return;
    	}

    	AudioInputStream audioInputStream = null;
    	try
    	{
    	    audioInputStream = AudioSystem.getAudioInputStream(soundFile);
    	}
		catch (UnsupportedAudioFileException e1)
		{
			logger.debug("Unsupported format: " + filename);
    		return;
		}
		catch (Exception e1)
		{
			logger.debug("Error 1: " + e1);
    		return;
		}

    	AudioFormat   format = audioInputStream.getFormat();
    	SourceDataLine auline = null;
    	DataLine.Info   info = new DataLine.Info(SourceDataLine.class, format);

		try
		{
		    auline = (SourceDataLine) AudioSystem.getLine(info);
		    auline.open(format);
		}
		catch (LineUnavailableException e)
		{
			logger.debug("No line: " + filename);
			closeStream(audioInputStream);
    		return;
		}
		catch (Exception e)
		{
			logger.debug("Error 2: " + e);
			closeStream(audioInputStream);
    		return;
		}
		
		
		/* Check pan availability */
		if (auline.isControlSupported(FloatControl.Type.PAN)) {
		    FloatControl pan = (FloatControl) auline.getControl(FloatControl.Type.PAN);
		    if (curPosition == Position.RIGHT)
		        pan.setValue(1.0f);
		    else if (curPosition == Position.LEFT)
		        pan.setValue(-1.0f);
		}
		
		auline.start();
		int nBytesRead = 0;
	    int bytesFit=0;
	    int offset=0;
	    byte[] abData = new byte[EXTERNAL_BUFFER_SIZE];
	    
		try
		{
			while ((nBytesRead != -1) && !stopreq)
			{
			    nBytesRead = audioInputStream.read(abData, 0, abData.length);
				offset=0;
			    if (nBytesRead >= 0)
			    {
				    while (offset<nBytesRead && !stopreq)
				    {
					    // Writes only as much as the line can take now, so write does not block
					    // and stopreq is re-checked between writes. For example, 1024 bytes read
					    // with 600 free writes 600, then at most the remaining 424. When nothing
					    // is free, the loop polls again at once.
					    bytesFit=auline.available();
					    if (bytesFit>0)
					    {
					    	if (bytesFit>nBytesRead-offset)
					    		bytesFit=(nBytesRead-offset);
					    	
					    	auline.write(abData, offset, bytesFit);
					    	offset+=bytesFit;
					    }				    	
				    }
			    }
			}
		}
		catch (IOException e)
		{
    		logger.debug("IO error while playing");
    		return;
		}
		finally {
			if(stopreq) {
				logger.debug("Interrupted");
			} else {
				logger.debug("Stopped");
			}
		    // drain waits until queued audio has played, so a stop request still lets already
		    // written data finish. This also runs after an IOException.
		    auline.drain();
		    auline.close();
		    closeStream(audioInputStream);
		}

    }

    private void closeStream(AudioInputStream s) {
        try {
            s.close();
        } catch (IOException e) {
            logger.debug("Error closing stream: " + e);
        }
    }

} // End class
