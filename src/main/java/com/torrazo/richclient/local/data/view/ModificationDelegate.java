/*
 * A single-method callback that writes one record and reports the outcome as a GatewayResult.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.unipaas.management.data.IRecord;

/**
 * record's write method definition
 */
public interface ModificationDelegate {
  public GatewayResult invoke(IRecord record) throws Exception;
}
