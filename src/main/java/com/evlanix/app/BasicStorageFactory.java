/*
 * Resolves one shared factory lazily: instance() looks it up among the Application's resources
 * under this class's full name, unless a subclass constructor has already registered itself.
 */
package com.evlanix.app;

public abstract class BasicStorageFactory {

	protected static BasicStorageFactory sTheOne = null;

	public static BasicStorageFactory instance() {

		if (sTheOne == null) {
			sTheOne = (BasicStorageFactory) Application.getApplication()
					.getResource(BasicStorageFactory.class.getName());
		}

		return sTheOne;
	}

	protected BasicStorageFactory() {
		sTheOne = this;
	}
	
	public abstract BasicStorage getStorage(String sharedPrefName);

	public abstract BasicStorage getStorage();
}
