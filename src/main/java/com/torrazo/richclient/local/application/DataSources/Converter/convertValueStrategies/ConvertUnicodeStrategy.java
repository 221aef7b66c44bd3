/*
 * Converts Unicode values exactly as the alpha strategy does, inheriting its behaviour unchanged.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

public class ConvertUnicodeStrategy extends ConvertAlphaStrategy {

}
