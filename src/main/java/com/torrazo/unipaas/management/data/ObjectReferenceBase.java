/*
 * Wraps an IReferencedObject so that each wrapper holds one count on it: the constructor
 * increments the referent's count, and dispose() or finalization gives that count back at most
 * once. Each instance gets a sequential id from a class-wide counter, used only in its log text.
 */
package com.torrazo.unipaas.management.data;

import com.torrazo.richclient.util.IDisposable;
import com.torrazo.util.Logger;

 public abstract class ObjectReferenceBase  implements   IDisposable
  {
	private IReferencedObject referent;

	public IReferencedObject getReferent()
    {
      return referent;
    }

    /**
     * Incremented on each construction, so ids run 1, 2, 3 in creation order.
     */
    static int LastId = 0;
	int id = ++LastId;

	boolean isDisposed = false;

	protected ObjectReferenceBase(IReferencedObject referent)
	{
	  this.referent = referent;

	  if (Logger.getInstance().getLogLevel().ordinal() >= Logger.LogLevels.DEVELOPMENT.ordinal())
	    Logger.getInstance().writeDevToLog("Creating " + this.toString());

	  // register with the object
	  referent.addReference();
	}

	@Override
    protected void finalize() throws Throwable
	{	
	  Logger.getInstance().writeDevToLog("Finalizing " + this);

	  Dispose(false);
 	  super.finalize();
	}

	@Override
	public void dispose()
    {
      Logger.getInstance().writeDevToLog("Disposing " +  this);

      Dispose(true);
    
      return;
    }

	private  void Dispose(boolean isDisposing)
	{
	  try {
	    // The isDisposed guard stops a second dispose, or a finalize after dispose, from
	    // decrementing the referent twice.
	    if (!isDisposed)
	    {
	      if (!getReferent().hasReferences())
	      {
	   	    if (Logger.getInstance().getLogLevel().ordinal() >= Logger.LogLevels.DEVELOPMENT.ordinal())
				Logger.getInstance().writeSupportToLog(false, "Referent does not have any more references: " + getReferent());
	     
	   	    // Thrown only to be caught below, which prints the trace; isDisposed is still set
	   	    // afterwards.
	   	    throw new Exception("Referent does not have any more references. See DEV level log.");
	      }
	      
	      getReferent().removeReference();
	    }
	  }
	  catch (Exception e) {
	    e.printStackTrace();
	  }
	  isDisposed = true;
	}

	/**
	 * derived classes should override ToString() to show their extra data
	 */
	@Override
    public String toString()
	{
      return "{Reference " + id + " to: " + getReferent().toString() + "}";
    }

	@Override
    public abstract  ObjectReferenceBase clone();
	
  }
