/*
 * Owns a list of references: dispose() disposes each one in list order, and clone() builds a new
 * collection from each element's own clone(), so the copy holds separate reference objects.
 */
package com.torrazo.unipaas.management.data;

import com.torrazo.MgArrayList;
import com.torrazo.richclient.util.IDisposable;

import java.util.Iterator;

 public class ObjectReferencesCollection implements IDisposable, Iterable<ObjectReferenceBase>
  {
    MgArrayList _refs = new MgArrayList();

    public ObjectReferenceBase get(int i)
    {
      return ((ObjectReferenceBase)_refs.get(i));
    }

    public void add(ObjectReferenceBase objRef)
    {
      _refs.add(objRef);
    }

    public  void dispose()
    {
      // Entries stay in the list after disposal; a repeated call relies on each reference's own
      // disposed flag.
      for (int i = 0; i < _refs.size(); i++)
        ((IDisposable)_refs.get(i)).dispose();
    }

    public ObjectReferencesCollection clone()
    {
      ObjectReferenceBase refCopy;
      ObjectReferencesCollection dcRefsCopy = new ObjectReferencesCollection();
      
      for (int i = 0; i < _refs.size(); i++)
      {
        refCopy = get(i).clone();
        dcRefsCopy.add(refCopy);
      }

      return dcRefsCopy;
    }

    public Iterator<ObjectReferenceBase> iterator() {
      return _refs.iterator();
    }
  
  }
