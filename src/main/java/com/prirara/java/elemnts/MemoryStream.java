/*
 * Collects every byte written through the OutputStream API in a growable list, in write order, so
 * ToArray can hand them back as one array.
 */
package com.prirara.java.elemnts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MemoryStream extends OutputStream {
	ArrayList<Byte> Buffer=new ArrayList<Byte>();
	/**
	 * Builds a new array on each call, so later writes do not change arrays already returned.
	 */
	public byte[]	ToArray(){
		byte[]	ReturnValue=new byte[Buffer.size()];
		for(int i=0;i< Buffer.size();i++){
			ReturnValue[i]=	Buffer.get(i).byteValue();
		}
		return ReturnValue;
	}
	@Override
	public void write(int oneByte) throws IOException {
		// only the low 8 bits are kept, as OutputStream requires
		Buffer.add(Byte.valueOf((byte) oneByte));
	}
}
