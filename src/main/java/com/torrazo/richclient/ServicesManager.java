package com.torrazo.richclient;

import java.util.Hashtable;

/// Registers services by their type and returns them on request.

public class ServicesManager
{
	  // services table, key = service type, value = service instance
	Hashtable<Class<?>, Object> services = new Hashtable<Class<?>, Object>();

	///Get service instance by service type.
	public <T> T getService(Class<T> serviceType)
	{
		return serviceType.cast(services.get(serviceType));
	}

	///Add service to services table.
	public void setService(Class<?> serviceType, Object value)
	{
	  if(services.containsKey(serviceType))
		  services.remove(serviceType);
	  services.put(serviceType, value);
	}
}
