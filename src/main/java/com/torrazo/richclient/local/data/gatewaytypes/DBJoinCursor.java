package com.torrazo.richclient.local.data.gatewaytypes;

import java.util.List;

/**
 * holds information by joining recordsets
 */
public class DBJoinCursor
{
   
   boolean use_join_crsr_on_lock;
   short tables /* number of tables joined in db join cursor */;
   List<GatewayAdapterCursor> join_crsr /* join cursor */;
   List<GatewayAdapterCursor> db_crsr_tbl /* table of tables */;
}
