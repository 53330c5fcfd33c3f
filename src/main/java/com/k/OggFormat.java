/*
 * Describes Ogg Vorbis audio: its handler links the extension ogg to new OggFormat documents.
 */
package com.k;

/**
 * The Ogg Vorbis audio format.
 */
public class OggFormat extends AudioExtensions {

	public static FormatHandler getHandler() {
		return new FormatHandler() {
			public String[] getExtensions() {
				return new String[] { "ogg" };
			}

			public AudioExtensions createDocument() {
				return new OggFormat();
			}
		};
	}

	@Override
	public String getFormatName() {
		return "Ogg Vorbis";
	}
}
