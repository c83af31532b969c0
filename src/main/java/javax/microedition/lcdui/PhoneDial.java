/*
 * Prints the requested number to standard output and always reports success.
 */
package javax.microedition.lcdui;

/**
 * Stub dialer that only prints the number it is asked to call.
 */
class PhoneDial {
	/**
	 * 
	 * @param phoneNumber			a phone Number as a string
	 * @return	always true.
	 */
	static boolean call(String phoneNumber){
		 System.out.println("phoneNumber is call " +phoneNumber);
		 return true;
	 }
}
