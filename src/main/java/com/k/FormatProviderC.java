package com.k;

/**
 * The Ogg Vorbis audio format.
 */
public class FormatProviderC extends AudioExtensions {

	public static FormatHandler getHandler() {
		return new FormatHandler() {
			public String[] getExtensions() {
				return new String[] { "ogg" };
			}

			public AudioExtensions createDocument() {
				return new FormatProviderC();
			}
		};
	}

	@Override
	public String getFormatName() {
		return "Ogg Vorbis";
	}
}
