package gh.com.ssaf.result.transmission;

import android.app.Application;

import gh.com.ssaf.result.transmission.service.UploadService;

// called when the application first starts up
public class Initializer extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Application.onCreate runs before any activity or service, so the namespace is set before
		// any upload starts.
		UploadService.NAMESPACE = "android.support.v4";
	}
}
