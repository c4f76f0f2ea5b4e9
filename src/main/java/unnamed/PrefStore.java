/*
 * Singleton string preference store kept in memory and persisted as one record in a record store.
 * getInstance loads on first use. The put methods change only the in-memory table, and save
 * serializes the table and the vector key list into the record. Booleans are stored as the strings
 * "1" and "0". Entries whose value is a Vector are written under a prefixed key so that load can
 * rebuild them as lists.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class PrefStore
{
	private static String			flagKey;
	private static String			storeName;
	private static String			vectorPrefix;
	private static PrefStore		instance;
	private static String			falseValue;
	private static String			trueValue;

	static 
	{
		flagKey = "wlib-fs";
		storeName = "wlib.prefs";
		vectorPrefix = "wlib.VectorKey:";
		instance = null;
		falseValue = "0";
		trueValue = "1";
	}

	private Hashtable				values;
	private Vector			 		vectorKeys;

	
	/** Singleton */
	
	public static PrefStore getInstance()
	{
		if (instance==null)
			instance = new PrefStore();
		
		return instance;
	}

	/** Implementation */
	
	private PrefStore()
	{
		load();
	}

	//////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////
	
	public final void save()
	{
		// set the flag entry before writing
		values.put(flagKey, "NO");

		// Layout: an int count of vectorKeys with their UTF names, then an int entry count, then
		// per entry a UTF key and UTF value, or for a Vector the prefixed key, an int length and
		// its UTF elements; load reads in the same order.
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// first write the number of vector keys
			dos.writeInt(vectorKeys.size());
			
			for (int i=0; i<vectorKeys.size(); i++)
			{
				String key = (String)vectorKeys.elementAt(i);
				
				dos.writeUTF(key);
			}
			
			// now write the whole properties tree
			dos.writeInt(values.size());			
						
			for (Enumeration keys = values.keys(); keys.hasMoreElements(); /**/)
			{
				String key = (String)keys.nextElement();
				Object val = values.get(key);

				// For example, key "names" holding ["a", "b"] is written as
				// "wlib.VectorKey:names", 2, "a", "b".
				if (val instanceof Vector)
				{
					Vector vecValue = (Vector)val;
					String storeKey = vectorPrefix + key;

					dos.writeUTF(storeKey);
					dos.writeInt(vecValue.size());

					for (int i=0; i<vecValue.size(); i++)
					{
						try
						{
							dos.writeUTF((String)vecValue.elementAt(i));
						}
						catch (Exception e) { }
					}
				}
				else
				{			
					// A value that is neither a Vector nor a String throws here, and the outer
					// catch abandons the whole save.
					String strValue = (String)val;
					
					dos.writeUTF(key);
					dos.writeUTF(strValue);
				}
			}
	
			byte[] recordData = baos.toByteArray();
			
			// writeRecord swallows its own exceptions, so a storage failure is not reported to the
			// caller.
			writeRecord(recordData, storeName);
						
			dos.close();
			baos.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Like the other puts, this takes effect in storage only after save.
	 */
	public final void putBoolean(boolean value, String key)
	{
		String val = trueValue;
		
		if (!value) 
			val = falseValue;

		values.put(key, val);
	}

	public final void putString(String value, String key)
	{
		values.put(key, value);
	}

	public final int getInt(String key, int defaultValue)
	{
		// A missing key yields defaultValue, but a stored non-numeric string makes parseInt throw
		// NumberFormatException.
		String intVal = (String)values.get(key);
		Integer returnValue = (intVal==null)
							? (Integer)null
							: new Integer(Integer.parseInt(intVal));

		return (returnValue==null) 
				? defaultValue 
				: returnValue.intValue(); 
	}
	
	public final boolean getBoolean(String key, boolean defaultValue)
	{
		String boolVal = (String)values.get(key);
		// Any stored string other than "0" reads as true; for example, the flag's "NO" gives true.
		Boolean returnValue = (boolVal==null)
								 ? (Boolean)null
								 : (boolVal.equals(falseValue)) 
								   ? new Boolean(false) 
								   : new Boolean(true);
								   
		return (returnValue==null) ? defaultValue : returnValue.booleanValue(); 
	}

	public final String getString(String key, String defaultValue)
	{
		String returnValue = (String)values.get(key);

		return (returnValue==null) ? defaultValue : returnValue; 
	}
	
	//////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////

	private void load()
	{
		// Starting empty means a missing record leaves an empty store, and a parse failure keeps
		// whichever entries were read before it.
		vectorKeys = new Vector();
		
		values = new Hashtable();
		
		byte[] recordData = readRecord(storeName);
		
		if (recordData==null) 
			return;

		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
			DataInputStream dis = new DataInputStream(bais);
			
			// load the vector keys first
			
			int nVectorKeys = dis.readInt();
			
			for (int i=0; i<nVectorKeys; i++)
			{
				String key = dis.readUTF();
				
				vectorKeys.addElement(key);	
			}
			
			// load the whole properties tree
			
			int nValues = dis.readInt();
						
			for (int count=0; count<nValues; count++)
			{
				String key = dis.readUTF();
				
				if (key.startsWith(vectorPrefix))
				{
					int vectLen = dis.readInt();
					
					Vector vect = new Vector(vectLen);
					
					for (int i=0; i<vectLen; i++)
					{
						String value = dis.readUTF();
						
							vect.addElement(value);
					}
					
					// Strips the prefix, so "wlib.VectorKey:names" is stored back under "names".
					String realKey = key.substring(vectorPrefix.length());
					
					values.put(realKey, vect);
				}
				else
				{
					String value = dis.readUTF();
					
					values.put(key, value);
				}
			}

			dis.close();
			bais.close();
		}
		catch (Exception e) { }
	}

	private static byte[] readRecord(String storeName)
	{
	    RecordStore rs = null;
	    try 
	    {
			// Passing false means the store is not created; if it is missing, this throws and the
			// method returns null.
			rs = RecordStore.openRecordStore(storeName, false);
	
			RecordEnumeration re = rs.enumerateRecords(null, null,false);
	
			// get content
			byte[] recordData = re.nextRecord();		    
	    	
			re.destroy();
			
			return recordData;
	    }
	    catch (Exception ex) { }
	    finally
	    {
	        // rs is still null if opening failed; the resulting exception is ignored.
	        try { rs.closeRecordStore(); } catch (Exception e) { }
	    }
	    
	    return null;
	}
	
	private static void writeRecord(byte[] recordData, String storeName)
	{
	    RecordStore rs = null;
	    try 
	    {
	        // The one record is replaced in place, so a failed write leaves the stored one as it was.
	        rs = RecordStore.openRecordStore(storeName, true);
	        
	        RecordEnumeration re = rs.enumerateRecords(null, null, false);
	        
	        // Overwrites the first enumerated record, or adds one when the store is empty.
	        if (re.hasNextElement())
	            rs.setRecord(re.nextRecordId(), recordData, 0, recordData.length);
	        else
	            rs.addRecord(recordData, 0, recordData.length);
	        
	        re.destroy();
	    }    
	    catch (Exception ex) { }
	    finally
	    {
	        try { rs.closeRecordStore(); } catch (Exception e) { }
	    }
	}
}
