/*
 * Runs a background job named "DownloadAd" that requests an ad image for one orientation and then
 * notifies the app's delegate on the UI thread. The two a setters must supply the ad and the
 * orientation before a() runs, since a() reads both fields.
 */
package com.purplebrain.adbuddiz.sdk.a;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.model.ABOrientation;
import com.purplebrain.adbuddiz.sdk.util.o;
import com.purplebrain.adbuddiz.sdk.util.t;

import java.io.IOException;
import java.net.HttpURLConnection;

public class d
  extends a
{
  private com.purplebrain.adbuddiz.sdk.model.a ad;
  private ABOrientation orientation;
  
  private void postToDelegate(AdBuddizDelegate delegate)
  {
    // The e instance gets this job and the delegate and runs on the current activity's UI thread.
    AdBuddiz.getActivity().runOnUiThread(new e(this, delegate));
  }
  
  private void notifyDelegateWhenReady()
  {
    AdBuddizDelegate delegate = AdBuddiz.getDelegate();
    if (delegate != null) {
      // For an ad marked BOTH, the delegate hears only when o.a returns true for the opposite
      // orientation. Any other ad notifies at once.
      if (ABOrientation.BOTH.equals(this.ad.f))
      {
        if (o.a(AdBuddiz.getActivity(), this.ad, ABOrientation.otherOrientation(this.orientation))) {
          postToDelegate(delegate);
        }
      }
      else {
        postToDelegate(delegate);
      }
    }
  }
  
  @Override
  protected void a()
    throws h, IOException
  {
    HttpURLConnection connection = null;
    try
    {
      connection = a(com.purplebrain.adbuddiz.sdk.util.b.a(this.ad, this.orientation));
      int responseCode = connection.getResponseCode();
      // On 200 the image is checked before notifying. On 500 or above the job throws. Any other
      // code, such as 404, returns without notifying.
      if (responseCode == 200)
      {
        if (!t.a(AdBuddiz.getActivity(), connection.getInputStream(), this.ad, this.orientation)) {
          throw new h("Invalid Bitmap");
        }
        notifyDelegateWhenReady();
      }
      else if (responseCode >= 500)
      {
        throw new h("Server Error : " + responseCode);
      }
      return;
    }
    finally
    {
      // This runs on every exit, including exceptions, so each connection is closed.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
  
  @Override
  protected String c()
  {
    return "DownloadAd";
  }
  
  @Override
  protected boolean b()
  {
    return true;
  }
  
  public void a(com.purplebrain.adbuddiz.sdk.model.a ad)
  {
    this.ad = ad;
  }
  
  public void a(ABOrientation orientation)
  {
    this.orientation = orientation;
  }
}
