package com.lordavia.thermometerhygrometer.billing;

/**
 * Represents the result of an in-app billing operation.
 * A IabResult is composed of a response code (an integer) and a string message.
 * <p/>
 * A IabResult can be as follows:
 * <ul>
 * <li>Failure: The response code is not 0</li>
 * <li>Success: The response code is 0</li>
 * </ul>
 */
public class IabResult {

	/** The response code of this result */
	int response;

	/** The message of this result */
	String message;

	/**
	 * Construtor for IabResult, providing the response code and message
	 * 
	 * @param response The response code of this result
	 * @param message The message of this result
	 */	
	public IabResult(int response, String message) {
		// Only zero counts as success; every other code, including a negative one, is a failure.
		this.response = response;
		// A null or blank message is replaced by the description of the code alone. Any other
		// message keeps its text and gets that description appended in parentheses, so getMessage
		// never returns the caller's text unchanged.
		if (message == null || message.trim().length() == 0) {
			this.message = IabHelper.getResponseDesc(response);
		} else {
			this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	/**
	 * Gets the response code of this IabResult, indicating the sucessfull or error condition.
	 * 
	 * @return A int indicating the response code (sucess or error condition)
	 */	
	public int getResponse() { return response; }

	/***
	 * Gets the message of this result.
	 * 
	 * @return The string message for this result
	 */
	public String getMessage() { return message; }

	/**
	 * Returns if this result was successful
	 * 
	 * @return true if the operation went successfully; false otherwise
	 */	
	public boolean isSuccess() { return response == 0; }

	/**
	 * Returns if this result represents a failure (not a success)
	 *  
	 * @return True if this result represents a error; false if was a success
	 */
	public boolean isFailure() { return !isSuccess(); }

	/**
	 * Returns a string representation of this IabResult
	 * 
	 * @return A string representation of this IabResult.
	 */
	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
