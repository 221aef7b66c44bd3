package Controls.com.torrazo.support;

import java.util.Observable;

//Notifies the observers that the configuration has changed
public class ConfigurationObservable extends Observable
{
	public void configurationChanged() {
		setChanged();
        notifyObservers();
	}	
}
