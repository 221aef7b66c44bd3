package com.torrazo.richclient.local.data.gatewaytypes;

import java.util.List;

public class JoinTbl
{
   long conditions;
   /** number of join conditions */

   boolean outer_join_exist;
   /** true if all tables in outer join */

   List<JoinCnd> join_cnd;
}
