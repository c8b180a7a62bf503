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
  private com.purplebrain.adbuddiz.sdk.model.a a;
  private ABOrientation b_3;
  
  private void a(AdBuddizDelegate delegate)
  {
    // The delegate callback is posted to the UI thread.
    AdBuddiz.getActivity().runOnUiThread(new e(this, delegate));
  }
  
  private void f()
  {
    AdBuddizDelegate delegate = AdBuddiz.getDelegate();
    if (delegate != null) {
      // For BOTH, the delegate is notified only if the check against the opposite orientation also
      // passes.
      if (ABOrientation.BOTH.equals(this.a.f))
      {
        if (o.a(AdBuddiz.getActivity(), this.a, ABOrientation.otherOrientation(this.b_3))) {
          a(delegate);
        }
      }
      else {
        a(delegate);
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
      connection = a(com.purplebrain.adbuddiz.sdk.util.b.a(this.a, this.b_3));
      int responseCode = connection.getResponseCode();
      // Only 200 stores the ad and notifies the delegate. Codes of 500 and above throw h. Any
      // other code returns silently.
      if (responseCode == 200)
      {
        if (!t.a(AdBuddiz.getActivity(), connection.getInputStream(), this.a, this.b_3)) {
          throw new h("Invalid Bitmap");
        }
        f();
      }
      else if (responseCode >= 500)
      {
        throw new h("Server Error : " + responseCode);
      }
      return;
    }
    finally
    {
      // The connection is closed on every path, including when h is thrown.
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
    this.a = ad;
  }
  
  public void a(ABOrientation orientation)
  {
    this.b_3 = orientation;
  }
}
