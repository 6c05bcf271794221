package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.VZException;

/**
 * The Class NotEnoughSpaceException.
 */
public class NotEnoughSpaceException extends VZException {

	/** The file name. */
	public String fileName;

	/** The available size. */
	public double availableSize = Double.valueOf(0);

	/** The required size. */
	public double requiredSize = Double.valueOf(0);

	/**
	 * Gets the available size.
	 *
	 * @return the available size
	 */
	public double getAvailableSize() {
		return availableSize;
	}

	/**
	 * Gets the file name.
	 *
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Gets the required size.
	 *
	 * @return the required size
	 */
	public double getRequiredSize() {
		return requiredSize;
	}

	/**
	 * Instantiates a new not enough space exception.
	 *
	 * @param name
	 *            the name
	 * @param available
	 *            the available
	 * @param required
	 *            the required
	 */
	public NotEnoughSpaceException(String name, double available, double required) {
		// This is the only constructor; the base no-argument constructor runs implicitly, so no
		// message or cause is set. Sizes are stored unchecked; for example available 120 and
		// required 200 means 80 short.
		fileName = name;
		availableSize = available;
		requiredSize = required;
	}
}
