/*
 * Opens ImageEditor on a temporary copy of SampleImages.bin and checks loading, the selection
 * panel, mouse painting and colour pickup, and File > Save, reading the editor's private img array
 * by reflection. Working on a copy keeps the shipped file unchanged when a test paints or saves.
 * Each test finds the panels by type in the content pane, taking the first JSlider found as the
 * alpha slider.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JColorChooser;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The image editor on a copy of the shipped sample, through its own panels and menu. */
public class ImageEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file;
    private ImageEditor editor;
    private ImageEditor.ImagePanel imagePanel;
    private ImageEditor.ImageSelectionPanel selectionPanel;
    private JColorChooser chooser;
    private JSlider alpha;

    @Before
    public void open() throws Exception {
        // TemporaryFolder deletes this copy after each test.
        file = tmp.newFile("images.bin");
        Files.copy(new File("SampleImages.bin").toPath(), file.toPath(),
                   java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Opening a readable file must show no dialog, so Gui.run returns an empty string.
        assertEquals("", Gui.run(() -> editor = new ImageEditor(file.getPath())));
        imagePanel = Gui.find(editor.getContentPane(), ImageEditor.ImagePanel.class).get(0);
        selectionPanel = Gui.find(editor.getContentPane(), ImageEditor.ImageSelectionPanel.class).get(0);
        chooser = Gui.find(editor.getContentPane(), JColorChooser.class).get(0);
        alpha = Gui.find(editor.getContentPane(), JSlider.class).get(0);
    }

    @After
    public void close() throws Exception {
        Gui.run(editor::dispose);
    }

    private BufferedImage[][] images() throws Exception {
        return (BufferedImage[][]) Gui.field(editor, "img");
    }

    /** Presses and releases a button over pixel (px, py) of the 20x20 image in the image panel. */
    private void pressPixel(int button, int px, int py) throws Exception {
        // The centre of image pixel px lies at (2px + 1) / 40 of the panel's width; e.g. px = 3 on
        // a 400-wide panel gives 7 * 400 / 40 = 70, the middle of the 60 to 80 band.
        int x = (2 * px + 1) * imagePanel.getWidth() / 40, y = (2 * py + 1) * imagePanel.getHeight() / 40;
        Gui.mouse(imagePanel, MouseEvent.MOUSE_PRESSED, button, x, y);
        Gui.mouse(imagePanel, MouseEvent.MOUSE_RELEASED, button, x, y);
    }

    @Test
    public void opensTheFileOrSaysItCannotBeRead() throws Exception {
        BufferedImage[][] img = images();
        // The sample holds a 2 by 2 grid of 20 by 20 images.
        assertEquals(2, img.length);
        assertEquals(2, img[1].length);
        assertEquals(20, img[1][1].getWidth());

        String missing = new File(tmp.getRoot(), "missing.bin").getPath();
        ImageEditor[] other = new ImageEditor[1];
        // A missing file shows a warning dialog instead of throwing, and the editor is still
        // built, so it must be disposed.
        assertEquals("Warning: IOException while reading in the file.",
                     Gui.run(() -> other[0] = new ImageEditor(missing)));
        Gui.run(other[0]::dispose);

        // With no arguments main prints its usage line to standard output.
        assertEquals("Usage: java ImageEditor fileName", Gui.printed(() -> ImageEditor.main(new String[0])));
    }

    @Test
    public void selectionPanelShowsEveryImageAndAClickSelectsOne() throws Exception {
        BufferedImage[][] img = images();
        // Image [i][j] must be drawn in a 20-pixel cell with row i down and column j across, so
        // its centre pixel appears at (j * 20 + 10, i * 20 + 10).
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 2; j++)
                assertEquals(img[i][j].getRGB(10, 10) & 0xffffff, Gui.pixel(selectionPanel, j * 20 + 10, i * 20 + 10));

        // A click at (30, 25) falls in column 1, row 1; the selected image gets a yellow frame and
        // fills the image panel.
        Gui.mouse(selectionPanel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 30, 25);
        assertEquals(1, selectionPanel.getSub1());
        assertEquals(1, selectionPanel.getSub2());
        assertEquals(Color.yellow.getRGB() & 0xffffff, Gui.pixel(selectionPanel, 20, 30));
        assertEquals(img[1][1].getRGB(10, 10) & 0xffffff,
                     Gui.pixel(imagePanel, imagePanel.getWidth() / 2, imagePanel.getHeight() / 2));

        // A click at x = 70 lies beyond the two columns, so the column selection stays 1.
        Gui.mouse(selectionPanel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 70, 25);
        assertEquals(1, selectionPanel.getSub2());
    }

    @Test
    public void leftButtonPaintsAndRightButtonPicksUpColourAndAlpha() throws Exception {
        Gui.mouse(selectionPanel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 30, 25);
        // Red with alpha 128 must be stored as ARGB 0x80ff0000; the right button then reads both
        // colour and alpha back into the chooser and slider.
        Gui.run(() -> { chooser.setColor(Color.red); alpha.setValue(128); });
        pressPixel(MouseEvent.BUTTON1, 3, 4);
        BufferedImage[][] img = images();
        assertEquals(0x80ff0000, img[1][1].getRGB(3, 4));

        Gui.run(() -> { chooser.setColor(Color.black); alpha.setValue(255); });
        pressPixel(MouseEvent.BUTTON3, 3, 4);
        assertEquals(Color.red.getRGB(), chooser.getColor().getRGB());
        assertEquals(128, alpha.getValue());
    }

    @Test
    public void saveWritesTheImagesBackInTheSameFormat() throws Exception {
        // An alpha of 0x12 shows that saving keeps partial transparency as well as colour.
        Gui.run(() -> images()[1][0].setRGB(5, 6, 0x12345678));
        Gui.click(editor.getJMenuBar(), "File", "Save");
        BufferedImage[][] read = ImageEditor.readImageArray2D(file.getPath());
        BufferedImage[][] img = images();
        assertEquals(img.length, read.length);
        for (int i = 0; i < img.length; i++)
            for (int j = 0; j < img[i].length; j++)
                for (int x = 0; x < 20; x++)
                    for (int y = 0; y < 20; y++)
                        assertEquals(img[i][j].getRGB(x, y), read[i][j].getRGB(x, y));
        assertEquals(0x12345678, read[1][0].getRGB(5, 6));
    }
}
