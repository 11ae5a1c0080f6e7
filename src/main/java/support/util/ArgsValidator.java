package support.util;

import com.amazon.aps.shared.analytics.b_2;
import com.amazon.aps.shared.analytics.c;

import logging.EventLogger;

/**
 * Util class that validates the arguments of any kind and type passed
 **/
public final class ArgsValidator {
	static {
		new ArgsValidator();
	}

	private ArgsValidator(){
		
	}

    private static boolean isIllegalArgs (Object... args)  {
        boolean isIllegal;
        // A call with no arguments counts as illegal. A null array makes args.length throw
        // NullPointerException, which is not caught.
        boolean isLengthIllegal = args.length == 0;
        
        if (isLengthIllegal) {
        	isIllegal = true;
        }else {
        	isIllegal = false;
            for(Object arg: args) {
                // Only top-level arguments are checked, and whitespace-only strings count as
                // blank.
                if (arg == null ||(arg instanceof String && ((String) arg).trim().length() == 0)) {
                    isIllegal = true;
                    break;
                }
            }
        }        
        return isIllegal;
    }
    
    /** Checks the objects passed as method arguments and logs a fatal exception event
     * if none are passed or any of them is illegal.
     * An argument is illegal if it is null or a string that is blank after trimming
     * 
     * @param objectList
     * 		  array of the objects passed to be validated
     */
    public static void requireNonBlank(Object... objectList) {
    	
    	// The exception is caught right here, so invalid input is only logged and the caller
    	// carries on.
    	try {
    		boolean illegal = ArgsValidator.isIllegalArgs(objectList);
            if(illegal) throw new IllegalArgumentException("Invalid parameters passed");            
    	}catch(IllegalArgumentException extraInfo) {
    		EventLogger.logEvent(b_2.FATAL, c.EXCEPTION, 
    				"Invalid argument for calling the method", extraInfo);
    	}    	        
    }
}
