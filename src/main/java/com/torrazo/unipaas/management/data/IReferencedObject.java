package com.torrazo.unipaas.management.data;

import com.torrazo.util.StorageAttribute_Class;

/**
 * This is the interface of a referent. This interface will be implemented by all derivations of referent classes and paired with an instance of
 * ObjectReferenceBase in the use of Weak / Planned / Tracked references.
 * 
 */
public interface IReferencedObject {

  StorageAttribute_Class.StorageAttribute getAttr();

  java.lang.String[] getDispVals();

  java.lang.String[] getLinkVals();

  // create another reference, increment _references
  void addReference();

  // whether there are any references left, used by the ObjectReferenceBase class
  boolean hasReferences();

  // remove a reference, decrement _references
  void removeReference() throws Exception;

}
