/*
 * Shows the splash drawable as a full-screen, non-cancelable dialog over the container and tells
 * the container once the dialog is on screen. initLayout must be called before the dialog is
 * shown. On a configuration change, the image is reloaded on the UI thread.
 */
package oracle.adfmf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Dialog to show the splash screen.
 */
public class SplashDialog extends Dialog
{
  private final Container m_container;
  private final int m_splashScreenResId;
  private ImageView m_image;

  SplashDialog(Container container, int theme, int splashScreenResId)
  {
    super(container, theme);
    m_container = container;
    m_splashScreenResId = splashScreenResId;
  }

  public void initLayout()
  {
    FrameLayout layout = new FrameLayout(m_container);

    FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    layout.setLayoutParams(parentParams);

    m_image = new ImageView(m_container);
    m_image.setPadding(0, 0, 0, 0);

    // m_image must already be assigned here, because setImageAndScale writes into it.
    setImageAndScale();

    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    m_image.setLayoutParams(imageParams);

    layout.addView(m_image);

    setContentView(layout);

    // The back key cannot dismiss the splash, so closing it is up to the container.
    setCancelable(false);

    setOnShowListener(new OnShowListener(){
      @Override
      public void onShow(DialogInterface dialog)
      {
        m_container.onSplashScreenShown();
      }});
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    m_container.runOnUiThread(new Runnable(){

      @Override
      public void run()
      {
        // Guards against a configuration change arriving before initLayout has created the image
        // view.
        if (null != m_image)
        {
          m_image.setImageDrawable(null);
          setImageAndScale();
        }
      }});
  }

  private void setImageAndScale()
  {
    Drawable d = m_container.getResources().getDrawable(m_splashScreenResId);
    m_image.setImageDrawable(d);
    // A nine-patch is stretched to fill the whole view; any other drawable is scaled to fit while
    // keeping its aspect ratio.
    if (d instanceof NinePatchDrawable)
    {
      m_image.setScaleType(ImageView.ScaleType.FIT_XY);
    }
    else
    {
      m_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
  }
}
