/*
 * Tests ImageOptionRenderer as both a list and a table cell renderer. Images, ImageOptions and
 * image URLs become a scaled icon, empty values get text instead, and tooltips show the source.
 * painted() paints a cell's icon into a clear 60 by 60 image and measures the drawn part.
 */
package app.render;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import javax.swing.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageOptionRendererTest {
  @TempDir Path dir;
  ImageOptionRenderer r = new ImageOptionRenderer(null, 20, 20);
  JTable table = new JTable(1, 1);

  static BufferedImage image(int w, int h) {
    return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
  }

  JLabel cell(Object value) {
    return (JLabel) r.getTableCellRendererComponent(table, value, false, false, 0, 0);
  }

  /** Right, bottom and top edge of what the cell's icon paints. */
  static int[] painted(JLabel c) {
    BufferedImage out = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
    c.getIcon().paintIcon(c, out.getGraphics(), 0, 0);
    // Rows are scanned downward, so bottom ends as the last painted row plus one, while right and
    // top keep their extremes; if nothing is painted the result is {0, 0, 60}.
    int[] box = {0, 0, 60};
    for (int y = 0; y < 60; y++)
      for (int x = 0; x < 60; x++)
        if (out.getRGB(x, y) != 0) box = new int[] {Math.max(box[0], x + 1), y + 1, Math.min(box[2], y)};
    return box;
  }

  @Test
  void showsImagesScaledInListAndTable() throws Exception {
    File f = dir.resolve("i.png").toFile();
    ImageIO.write(image(20, 40), "png", f);
    URL url = f.toURI().toURL();
    JList<Object> list = new JList<>(new Object[] {image(40, 20), new ImageOption(url), url});
    list.setCellRenderer(r);
    // Each image fits into 20 by 20 and keeps its shape. The 40 by 20 image paints 20 wide and 10
    // high, and the 20 by 40 file paints 10 wide and 20 high, whether it is given as an
    // ImageOption or a bare URL.
    int[][] boxes = {{20, 10, 0}, {10, 20, 0}, {10, 20, 0}};
    for (int i = 0; i < 3; i++) {
      JLabel c = (JLabel) list.getCellRenderer().getListCellRendererComponent(list,
          list.getModel().getElementAt(i), i, false, false);
      c.setSize(60, 60);
      assertArrayEquals(boxes[i], painted(c));
    }
    table.setDefaultRenderer(Object.class, r);
    table.setValueAt(new ImageOption(url), 0, 0);
    JLabel c = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
    c.setSize(60, 60);
    // In the table the same file paints 24 wide and 48 high, still in a 1 to 2 ratio, with its URL
    // as the tooltip.
    assertArrayEquals(new int[] {24, 48, 0}, painted(c));
    assertEquals(url.toString(), c.getToolTipText());
  }

  @Test
  void tableNoImageAndTooltips() {
    for (Object v : new Object[] {null, new ImageOption(null, null)}) {
      JLabel c = cell(v);
      assertEquals("No image", c.getText());
      assertNull(c.getIcon());
      assertNull(c.getToolTipText());
    }
    JLabel c = cell("abc");
    assertNull(c.getIcon());
    assertEquals("abc", c.getToolTipText());
    Image img = image(96, 48);
    assertEquals(img.toString(), cell(img).getToolTipText());
    assertEquals(24, r.getIconHeight());
    c = cell(new ImageOption(img, null));
    // An option holding an image uses the renderer itself as its icon and, with null as its second
    // value, has no tooltip.
    assertSame(r, c.getIcon());
    assertNull(c.getToolTipText());
  }

  @Test
  void listEmptyCellsAndShrinkingPaint() throws Exception {
    JList<Object> list = new JList<>();
    // In a list, null gives a single space, and a URL to a missing file gives empty text and no
    // icon.
    JLabel c = (JLabel) r.getListCellRendererComponent(list, null, 0, false, false);
    assertEquals(" ", c.getText());
    c = (JLabel) r.getListCellRendererComponent(list, dir.resolve("none.png").toUri().toURL(), 0, false, false);
    assertEquals("", c.getText());
    assertNull(c.getIcon());
    // 48 high in a 24-high cell: drawn 24 high, 12 down.
    c = cell(image(48, 48));
    c.setSize(60, 24);
    assertArrayEquals(new int[] {24, 36, 12}, painted(c));
  }
}
