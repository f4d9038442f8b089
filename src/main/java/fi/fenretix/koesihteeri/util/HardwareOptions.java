package fi.fenretix.koesihteeri.util;

import fi.fenretix.koesihteeri.core.Globals;

import org.apache.log4j.Logger;

public class HardwareOptions {
	
    private final static Logger logger = Logger.getLogger(HardwareOptions.class.getName());
    private static Globals globals = Globals.getInstance(true);
    
    private static WavPlayer player = null;

    
    /**
     * Returns null when exec throws, so callers must check for null before using the process.
     */
    private static Process runCommand(String[] command)
    {
    	Process proc=null;
    	if (logger.isDebugEnabled()) {
    		StringBuffer buf = new StringBuffer("Executing op-command ");
    		if (command!=null) {
    			for (int i=0;i<command.length;i++) {
    				buf.append(command[i]).append(" ");
    			}
    		}
    		logger.debug(buf.toString());
    		
    	}
    	try
    	{
    	    Runtime runtime = Runtime.getRuntime();
    	    proc = runtime.exec(command);
    	}
    	catch (Exception ex)
    	{
    		logger.error("Error executing command: "+ex);
    		return null;
    	}
    	return proc;
    }


    
    /**
     * Does nothing on platforms other than Windows and Linux. The mode is passed to stopSound, and
     * a new sound starts only when it returns true.
     */
    public static void sound(String soundFile,int mode) {

    	if(!Globals.isWindows() && !Globals.isLinux()) {
	    	logger.debug("Invalid hardware for sound option");
	    	return;
    	}

    	// Play sound
    	try {
    		// If NOT interruption AND sound is already playing, do nothing
    		// (stopSound waits for sound stoppping for a while, i.e. all pending notifications are not read)
    		if(stopSound(mode)) {
    			// A Thread can be started only once, so every sound needs a fresh WavPlayer.
    			player = new WavPlayer();
    			player.play(soundFile);
    		}
    	} catch(Exception e) {
    		logger.error("Error in playing sound: " + e);
    	}
    
    }
		
	/*Stop sound if it is playing
	 * Return true if sound was stoppped or false if previous sound is still playing
	 * Mode 0 interrupts the current sound, mode 1 leaves a playing sound alone
	 */
	public static boolean stopSound(int mode) 
	{
		try {
	    	if(player != null) {
		       	int count=0;
		       	if(mode==0) {
		       		logger.info("Interrupt/stop player");
		       		player.clear();
		       	}
		       	// Polls every 200 ms. Mode 1 gives up after two sleeps, about 400 ms, and returns
		       	// false. Otherwise, after six sleeps, about 1.2 s, the throw is caught below and
		       	// true is still returned.
		       	while(player.isAlive()) {
		       		if(mode == 1 && count>1) {
		       			// Sound is playing... do nothing
		       			return false;
		       		}
		       		if(count>5) {
		       			throw new Exception();
		       		}
					try {
						Thread.sleep(200);
					} catch(Exception e) {
						//do nothing
					}
		       		count++;
		       		logger.info("Waiting..");
		       	}
		       	return true;
	    	} 
		
		} catch(Exception f) {
			logger.error("Error in stopping sound: " + f);
		}
		// Reached when no player exists yet or after the wait timed out.
		return true;
	}
}
