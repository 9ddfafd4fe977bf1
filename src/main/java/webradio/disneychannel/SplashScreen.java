/*
 * Shows the splash layout, then routes to the DisneyRadio screen. When BackgroundService isn't
 * found among the running services, it starts the service and opens DisneyRadio after _splashTime
 * milliseconds; when the service already runs, DisneyRadio opens at once. Either way the splash
 * activity finishes, so Back from DisneyRadio doesn't return to it.
 */
package webradio.disneychannel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

public class SplashScreen extends Activity 
{
	/**
	 * Delay in milliseconds, applied only when the service had to be started: 3000 gives a
	 * three-second splash.
	 */
	protected int _splashTime = 3000;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.splash);
		if(isMyServiceRunning() == false)
		{
			
			
			startService(new Intent(this, BackgroundService.class));
				handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					public void run() 
					{
						Intent mainIntent = new Intent(SplashScreen.this, DisneyRadio.class);
						
						SplashScreen.this.startActivity(mainIntent);
						SplashScreen.this.finish();
					}
				}, _splashTime);	
		}
		else
		{
			Intent mainIntent = new Intent(SplashScreen.this, DisneyRadio.class);
			
			SplashScreen.this.startActivity(mainIntent);
			SplashScreen.this.finish();
		}
			
	}
	
	
	
	@Override
	protected void onDestroy() 
	{	
		// Back during the delay leaves the app: the main screen is not opened after all.
		if (handler != null) handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	 private boolean isMyServiceRunning() 
	 {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service rather than a capped list.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	    {
	        // Matches the service by its fully qualified class name as text, so renaming or moving
	        // BackgroundService means changing this string too.
	        if ("webradio.disneychannel.BackgroundService".equals(service.service.getClassName())) 
	        {
	            return true;
	        }
	    }
	    return false;
	}
}
