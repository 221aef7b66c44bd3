package com.torrazo.richclient.util;

import com.torrazo.util.OSEnvironment;

public class Process {

	public static void Start(String assemblyName) {
		Process.Start(assemblyName, "", true);
	}

	public static void Start(String assemblyName, String arguments) {
		Process.Start(assemblyName, arguments, true);
	}


	public static void Start(String assemblyName, String arguments,
			boolean useShellExecute) {		
	}

	public static void StartCurrentExecutable(String exeProps) {
		Process.StartCurrentExecutableRespawner(exeProps);
	}

	public static void StartCurrentExecutableRespawner(String args) {
	}

	/// <summary>
	/// Returns the spawner assembly path
	/// </summary>
	/// <returns>The full assembly name to execute</returns>
	private static String CreateRCSpawnerAssembly() {

		String asmName = getSpawnerAssemblyPath();

		return asmName;
	}

	private static String getSpawnerAssemblyPath() {
		// The spawner lives in the TEMP folder
		String assemblyName = OSEnvironment.get("TEMP") + "\\uniRC spawner.exe";
		return assemblyName;
	}	
}
