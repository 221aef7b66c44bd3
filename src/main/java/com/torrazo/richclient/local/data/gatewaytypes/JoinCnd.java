package com.torrazo.richclient.local.data.gatewaytypes;

public class JoinCnd
{
   int src_fld;
   /** source field index */

   int src_crsr_idx;
   /** source cursor index - index in db tables table */

   char exp_type;
   /** Expression type */

   int cnd_fld;
   /** condition field index */

   int cnd_crsr_idx;
	/** cursor index - index in db tables table */   
   
   char link_type;
   /** != 0 until used in linking table */
}
