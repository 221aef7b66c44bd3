/*
 * Holds a blob object, its size and its content kind.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import com.torrazo.util.Enums;

/*
 * Gateway blob parameter
 */
public class GatewayBlob
{
	public Object				Blob;
	public int					BlobSize;
	public Enums.BlobContent	blobContent;
}
