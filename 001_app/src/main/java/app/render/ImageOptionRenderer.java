package app.render;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders images, image options and image URLs in lists and tables. The
 * renderer registers itself as the label's Icon so that the scaled image is
 * painted in the cell.
 */
public class ImageOptionRenderer
//
implements
		// Parents...
		Icon, ListCellRenderer, TableCellRenderer
//
{
	// Maximum icon size used by the list renderer...
	int maxWidth;
	int maxHeight;

	// Class properties...
	private Image image;
	private int iconWidth;
	private int iconHeight;
	private DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
	private DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();
	private MessageBundle messageSource;

	private String noImageText;

	/* ---------------- Static members. ---------------- */
	public static boolean enabled;

	/**
	 * Creates a new renderer.
	 * 
	 * @param messageSource The messages to look up the "no image" text in, or
	 *                      null to use the default messages.
	 * @param maxWidth      The maximum width of any image rendered in a list.
	 * @param maxHeight     The maximum height of any image rendered in a list.
	 */
	public ImageOptionRenderer(MessageBundle messageSource, int maxWidth, int maxHeight) {
		super();

		this.messageSource = messageSource;

		if (messageSource == null) {
			this.noImageText = Messages.getInstance()
					.getString("IMAGE_OPTION_ITEM.NO_IMAGE");
		} else {
			this.noImageText = messageSource
				.getString("IMAGE_OPTION_ITEM.NO_IMAGE");
		}
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * Gets ListCellRenderer for rendering a single item in a list of images.
	 * @param list the list to be rendered
	 * @param value an Object representing an image to display in the list
	 * @param index is the index position of the image to display in the list
	 * @param isSelected is a flag indicating whether the image is selected
	 * @param cellHasFocus is a flag indicating whether the cell has the focus
	 * @return DefaultListCellRenderer object whose state and image is affected by
	 * 	some of the values in the parameters
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Passing "" lets the default renderer apply selection colours and focus border without
		// showing the value's toString().
		listRenderer.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
		if (value == null) {
			listRenderer.setIcon(null);
			// A single space keeps the empty row one text line high.
			listRenderer.setText(" ");
			image = null;
			return listRenderer;
		}
		image = null;
		if (value instanceof ImageOption) {
			image = ((ImageOption) value).getImage();
		} else if (value instanceof Image) {
			image = (Image) value;
		} else if (value instanceof URL) {
			try {
				image = ImageIO.read((URL) value);
			} catch (IOException ioe) {
				image = null;
			}
		}
		if (image == null) {
			listRenderer.setIcon(null);
			listRenderer.setText("");
			return listRenderer;
		}

		iconWidth = image.getWidth(listRenderer);
		iconHeight = image.getHeight(listRenderer);
		// Scale the longer side to the maximum size, keeping the aspect ratio
		if (iconWidth > iconHeight) {
			double aspectRatio = (double) iconWidth / maxWidth;
			iconWidth = maxWidth;
			iconHeight = (int) (iconHeight / aspectRatio);
		} else {
			double aspectRatio = (double) iconHeight / maxHeight;
			iconWidth = (int) (iconWidth / aspectRatio);
			iconHeight = maxHeight;
		}

		// The renderer itself is the icon, so paintIcon reads the image and size set by the latest
		// call here; painting must happen before another cell is configured.
		listRenderer.setIcon(this);
		return listRenderer;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (image != null) {
			int ch = c.getHeight();
			// Shrink the image to fit a component lower than the icon
			if (ch < iconHeight) {
				// Worked example: a 48-high icon in a 24-high component gives a scale of 0.5, so
				// it is drawn 24 high and 12 pixels down, keeping it centred in the icon's box.
				float scale = (float) c.getHeight() / iconHeight;
				g.drawImage(image, x, (int) (y + iconHeight * 0.5f * (1.0f - scale)),
						(int) (scale * iconWidth), (int) (scale * iconHeight), c);
				return;
			}
			g.drawImage(image, x, y, iconWidth, iconHeight, c);
		}
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value == null) {
			tableRenderer.setIcon(null);
			// The table renderer is reused for every cell, so the icon of an earlier cell is
			// cleared first.
			JComponent result = (JComponent) tableRenderer.getTableCellRendererComponent(table,
					noImageText, isSelected, hasFocus, row, column);
			// Clears any tooltip left by an earlier cell.
			result.setToolTipText(null);
			return result;
		}

		image = null;
		String tooltip = value.toString();
		URL url;
		if (value instanceof ImageOption) {
			ImageOption option = (ImageOption) value;
			if (option.isNoImage()) {
				tableRenderer.setIcon(null);
				JComponent result = (JComponent) tableRenderer.getTableCellRendererComponent(table,
						noImageText, isSelected, hasFocus, row, column);
				result.setToolTipText(null);
				return result;
			}
			image = option.getImage();
			url = option.getUrl();
			// For options, the tooltip shows the image URL, or nothing when there is none.
			tooltip = url == null ? null : url.toString();
		} else if (value instanceof Image) {
			image = (Image) value;
		} else if (value instanceof URL) {
			try {
				image = ImageIO.read((URL) value);
			} catch (IOException ioe) {
				image = null;
			}
		}
		// rc is the table renderer itself, so the icon and text set below still apply to it.
		JComponent rc = (JComponent) tableRenderer.getTableCellRendererComponent(table, "",
				isSelected, hasFocus, row, column);
		if (image == null) {
			tableRenderer.setIcon(null);
			rc.setToolTipText(tooltip);
			return rc;
		}
		iconWidth = image.getWidth(listRenderer);
		iconHeight = image.getHeight(listRenderer);
		// Scale the longer side to 48 pixels, keeping the aspect ratio
		if (iconWidth > iconHeight) {
			double aspectRatio = iconWidth / 48.0;
			iconWidth = 48;
			iconHeight = (int) (iconHeight / aspectRatio);
		} else {
			iconWidth = (int) (iconWidth / (iconHeight / 48.0));
			iconHeight = 48;
		}
		tableRenderer.setIcon(this);
		tableRenderer.setText("");
		rc.setToolTipText(tooltip);
		return rc;
	}
}
