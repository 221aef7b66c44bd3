package com.torrazo.richclient.local.data.gatewaytypes;

public class DbSqlRange
{
   /**
    * SQL SELECT statement
    */
   public String statement;
}
