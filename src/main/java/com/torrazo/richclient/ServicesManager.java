package com.torrazo.richclient;

import java.util.Hashtable;

/// Registers services by their type and returns them on request.

public class ServicesManager
{
	  // services table, key = service type, value = service instance
	Hashtable<Class<Object>, Object> services = new Hashtable<Class<Object>, Object>();

	///Get service instance by service type.
	public Object getService(Class<Object> serviceType)
	{
		return services.get(serviceType);
	}

	///Add service to services table.
	public void setService(Class<Object> serviceType, Object value)
	{
	  if(services.containsKey(serviceType))
		  services.remove(serviceType);
	  services.put(serviceType, value);
	}
}
