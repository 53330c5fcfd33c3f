/*
 * Describes WAV audio: its handler links the extension wav to new WavFormat documents.
 */
package com.k;

/**
 * The WAV audio format.
 */
public class WavFormat extends AudioExtensions {

	public static FormatHandler getHandler() {
		return new FormatHandler() {
			public String[] getExtensions() {
				return new String[] { "wav" };
			}

			public AudioExtensions createDocument() {
				return new WavFormat();
			}
		};
	}

	@Override
	public String getFormatName() {
		return "WAV";
	}
}
