/*
 * Declares no members; it serves only as a type for fields tables.
 */
package com.torrazo.richclient.data;

public interface IFieldsTable {

}
