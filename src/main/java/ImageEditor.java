/*
 * A Swing editor for a file of ARGB images stored as a list of image arrays. The file is read once
 * into img; the selection panel on the right picks one image by array and index, and the central
 * panel shows that image stretched and paints or samples single pixels. The left side supplies the
 * color from a chooser and the alpha from a separate slider. Save writes the whole structure back
 * to the same file in the same format.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;

public class ImageEditor extends JFrame {
	/**
	 * The outer index is the array, shown as a row in the selection panel, and the inner index is
	 * the image. It stays null when reading fails, and the panels then draw nothing.
	 */
	private BufferedImage[][] img;

	private ImagePanel imagePanel;
	private ImageSelectionPanel imageSelectionPanel;

	private JColorChooser colorChooser;
	private JSlider alphaSlider;

	private final String fileName;

	public static void main(String [] args) {
		if (args.length != 1) {
			System.out.println("Usage: java ImageEditor fileName");
			return;
		}
		new ImageEditor(args[0]);
	}

	public ImageEditor(String fileName) {
		this.fileName = fileName;
		try {
			// A read failure only shows a warning: the frame still opens with nothing to edit, and
			// save returns at once.
			img = readImageArray2D(fileName);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "IOException while reading in the file.", "Warning", JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
		}

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		JMenu menu = new JMenu("File");
		menuBar.add(menu);
		JMenuItem item = new JMenuItem("Save");
		item.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { save(); } });
		// Ctrl+S runs save as well as the menu item.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		menu.add(item);

		getContentPane().setLayout(new BorderLayout());

		imagePanel = new ImagePanel(this);
		getContentPane().add("Center", imagePanel);

		imageSelectionPanel = new ImageSelectionPanel(this);
		getContentPane().add("East", imageSelectionPanel);

		JPanel panel = new JPanel(new BorderLayout());

		colorChooser = new JColorChooser(Color.black);

		JPanel alphaPanel = new JPanel(new BorderLayout());

		alphaPanel.add("West", new JLabel("Alpha"));

		// The 0 to 255 range matches the alpha byte, and the start value of 255 paints fully
		// opaque pixels.
		alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 255);

		alphaPanel.add("Center", alphaSlider);

		panel.add("North", alphaPanel);

		panel.add("Center", colorChooser);

		getContentPane().add("West", panel);

		setSize(800, 400);
		show();
	}

	/** Writes the images back to the file they were read from. */
	private void save() {
		if (img == null) {
			return;
		}
		try {
			writeImageArray2D(img, fileName);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Exception writing the images.", "Warning", JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * try-with-resources closes the file whether the read succeeds or throws.
	 */
	public static BufferedImage[][] readImageArray2D(String fileName) throws IOException {
		try (DataInputStream dis = new DataInputStream(new FileInputStream(fileName))) {
			return readImageArray2D(dis);
		}
	}

	/**
	 * Format: an int count of arrays, then for each array an int count of images, then each image
	 * as width, height and width*height pixel ints, all big-endian. One array holding one 2x2
	 * image takes 1, 1, 2, 2 and four pixel ints, 32 bytes in all.
	 */
	public static BufferedImage[][] readImageArray2D(DataInputStream dis) throws IOException {
		int num = dis.readInt();
		BufferedImage[][] ret = new BufferedImage[num][];
		for (int i = 0; i < num; i++) {
			ret[i] = readImageArray(dis);
		}
		return ret;
	}

	private static BufferedImage[] readImageArray(DataInputStream dis) throws IOException {
		int num = dis.readInt();
		BufferedImage[] ret = new BufferedImage[num];
		for (int i = 0; i < num; i++) {
			ret[i] = readImage(dis);
		}
		return ret;
	}

	private static BufferedImage readImage(DataInputStream dis) throws IOException {
		// Width is read before height because arguments are evaluated left to right. Pixels run
		// column by column, x outer and y inner, which writeImage must match.
		BufferedImage ret = new BufferedImage(dis.readInt(), dis.readInt(), BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < ret.getWidth(); i++) {
			for (int j = 0; j < ret.getHeight(); j++) {
				ret.setRGB(i, j, dis.readInt());
			}
		}
		return ret;
	}

	/**
	 * FileOutputStream replaces any existing contents of the file.
	 */
	public void writeImageArray2D(BufferedImage[][] img, String fileName) throws IOException {
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(fileName))) {
			writeImageArray2D(img, dos);
		}
	}

	public void writeImageArray2D(BufferedImage[][] img, DataOutputStream dos) throws IOException {
		dos.writeInt(img.length);
		for (int i = 0; i < img.length; i++) {
			writeImageArray(img[i], dos);
		}
	}

	private void writeImageArray(BufferedImage[] img, DataOutputStream dos) throws IOException {
		dos.writeInt(img.length);
		for (int i = 0; i < img.length; i++) {
			writeImage(img[i], dos);
		}
	}

	/**
	 * This mirrors readImage exactly: width, height, then the pixels with x in the outer loop.
	 */
	private void writeImage(BufferedImage img, DataOutputStream dos) throws IOException {
		dos.writeInt(img.getWidth());
		dos.writeInt(img.getHeight());

		for (int i = 0; i < img.getWidth(); i++) {
			for (int j = 0; j < img.getHeight(); j++) {
				dos.writeInt(img.getRGB(i, j));
			}
		}
	}

	static class ImagePanel extends JPanel implements MouseListener {
		private BufferedImage backgroundImage;
		private final ImageEditor editor;

		public ImagePanel(ImageEditor editor) {
			this.editor = editor;
			backgroundImage = null;
			addMouseListener(this);
		}

		public void paint(Graphics g) {
			if (backgroundImage == null) {
				// A 50x50 checkerboard of white and gray pixels is built once and cached;
				// stretched behind the image, it shows through transparent pixels.
				backgroundImage = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);

				for (int i = 0; i < 50; i++) {
					for (int j = 0; j < 50; j++) {
						if ((i+j)%2 == 0) {
							backgroundImage.setRGB(i, j, 0xffffff);
						} else {
							backgroundImage.setRGB(i, j, 0x777777);
						}
					}
				}
			}

			// Both layers are scaled to the full panel, so every image fills the panel whatever
			// its size.
			g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);

			if (editor.img == null) {
				return;
			}

			// The image selected in the selection panel is shown.
			BufferedImage drawImage = editor.img[editor.imageSelectionPanel.getSub1()][editor.imageSelectionPanel.getSub2()];

			if (editor.img != null) {
				g.drawImage(drawImage, 0, 0, getWidth(), getHeight(), this);
			}
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			// The right button samples the pixel into the chooser and slider, and other buttons
			// paint. Both press and release act, so a click that moves between the two paints two
			// pixels.
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
				setColorSelect(e);
			} else {
				drawColor(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
				setColorSelect(e);
			} else {
				drawColor(e);
			}
		}

		private void setColorSelect(MouseEvent e) {
			if (editor.img == null) {
				return;
			}

			int px = calcXPixel(e.getX());
			int py = calcYPixel(e.getY());
			BufferedImage drawImage = editor.img[editor.imageSelectionPanel.getSub1()][editor.imageSelectionPanel.getSub2()];

			// The unsigned shift takes the alpha byte as 0 to 255: 0x80FF0000 gives 128, where a
			// signed shift would give -128.
			editor.alphaSlider.setValue(drawImage.getRGB(px, py) >>> 24);
			editor.colorChooser.setColor(drawImage.getRGB(px, py));
		}

		private void drawColor(MouseEvent e) {
			if (editor.img == null) {
				return;
			}

			int px = calcXPixel(e.getX());
			int py = calcYPixel(e.getY());
			BufferedImage drawImage = editor.img[editor.imageSelectionPanel.getSub1()][editor.imageSelectionPanel.getSub2()];

			Color col = editor.colorChooser.getColor();

			// Keeps the chooser's RGB and puts the slider value in the alpha byte: red 0xFFFF0000
			// with alpha 64 becomes 0x40FF0000. The shift binds tighter than the OR.
			drawImage.setRGB(px, py, (col.getRGB() & 0xffffff) | editor.alphaSlider.getValue() << 24);
			editor.repaint();
		}

		// convert x from screen to pixel
		private int calcXPixel(int x) {
			BufferedImage drawImage = editor.img[editor.imageSelectionPanel.getSub1()][editor.imageSelectionPanel.getSub2()];
			// Integer scaling from panel to image: a 20-pixel-wide image on a 400-wide panel maps
			// x=399 to 19 and x=10 to 0.
			return (drawImage.getWidth() * x / getWidth());
		}

		// convert y from screen to pixel
		private int calcYPixel(int y) {
			BufferedImage drawImage = editor.img[editor.imageSelectionPanel.getSub1()][editor.imageSelectionPanel.getSub2()];
			return (drawImage.getHeight() * y / getHeight());
		}
	}


	static class ImageSelectionPanel extends JPanel {
		private int sub1, sub2;

		private final ImageEditor editor;

		public ImageSelectionPanel(ImageEditor editor) {
			this.editor = editor;
			sub1 = 0;
			sub2 = 0;
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// The row comes from y and the column from x, in 20-pixel cells, so a click at
					// (45, 25) asks for array 1, image 2.
					select(e.getY() / DISPLAY_SIZE, e.getX() / DISPLAY_SIZE);
				}
			});
		}

		/** One row per array and one column per image. */
		public Dimension getPreferredSize() {
			// Width comes from the longest array and height from the number of arrays; arrays of 3
			// and 5 images give 100 by 40.
			int columns = 0;
			for (int i = 0; editor.img != null && i < editor.img.length; i++) {
				columns = Math.max(columns, editor.img[i].length);
			}
			return new Dimension(columns * DISPLAY_SIZE, editor.img == null ? 0 : editor.img.length * DISPLAY_SIZE);
		}

		public void paint(Graphics g) {
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (editor.img == null) {
				return;
			}
			for (int i = 0; i < editor.img.length; i++) {
				for (int j = 0; j < editor.img[i].length; j++) {
					g.drawImage(editor.img[i][j], j * DISPLAY_SIZE, i * DISPLAY_SIZE, DISPLAY_SIZE, DISPLAY_SIZE, this);
				}
			}
			// The -1 keeps the outline inside the selected cell.
			g.setColor(Color.yellow);
			g.drawRect(sub2 * DISPLAY_SIZE, sub1 * DISPLAY_SIZE, DISPLAY_SIZE - 1, DISPLAY_SIZE - 1);
		}

		/** A click outside every image keeps the current selection. */
		private void select(int array, int image) {
			// Each array is checked against its own length, because arrays may hold different
			// numbers of images.
			if (editor.img != null && array < editor.img.length && image < editor.img[array].length) {
				sub1 = array;
				sub2 = image;
				editor.repaint();
			}
		}

		public int getSub1() {
			return sub1;
		}

		public int getSub2() {
			return sub2;
		}

		/**
		 * Each thumbnail is drawn 20x20, whatever the size of the image.
		 */
		private static final int DISPLAY_SIZE = 20;
	}
}
