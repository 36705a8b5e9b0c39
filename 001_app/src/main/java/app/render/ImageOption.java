package app.render;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * An image choice: an image with the URL it came from, if any, or no image.
 */
public class ImageOption {
  private final Image image;
  private final URL url;

  /**
   * @param image the image, or null for no image
   * @param url   where the image came from, or null
   */
  public ImageOption(Image image, URL url) {
    this.image = image;
    this.url = url;
  }

  /**
   * An option with the image read from the URL.
   */
  public ImageOption(URL url) throws IOException {
    this(ImageIO.read(url), url);
  }

  public Image getImage() {
    return image;
  }

  public URL getUrl() {
    return url;
  }

  public boolean isNoImage() {
    return image == null;
  }
}
