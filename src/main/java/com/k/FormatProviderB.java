package com.k;

/**
 * The WAV audio format.
 */
public class FormatProviderB extends AudioExtensions {

	public static FormatHandler getHandler() {
		return new FormatHandler() {
			public String[] getExtensions() {
				return new String[] { "wav" };
			}

			public AudioExtensions createDocument() {
				return new FormatProviderB();
			}
		};
	}

	@Override
	public String getFormatName() {
		return "WAV";
	}
}
