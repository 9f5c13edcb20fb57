import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: runs actions on the event thread and closes the modal dialogs they open. */
final class Gui {
    interface Action { void run() throws Exception; }

    /** Runs the action on the event thread and returns the dialogs it opened, as "title: message". */
    static String run(Action action) throws Exception {
        return run(action, d -> { });
    }

    /** As run(action), handing each dialog to onDialog on the event thread before closing it. */
    static String run(Action action, Consumer<JDialog> onDialog) throws Exception {
        FutureTask<Void> task = new FutureTask<>(() -> { action.run(); return null; });
        SwingUtilities.invokeLater(task);
        StringBuilder texts = new StringBuilder();
        while (true) {
            try {
                task.get(20, TimeUnit.MILLISECONDS);
                return texts.toString();
            } catch (TimeoutException e) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JDialog d = (JDialog) w;
                        Component c = d.getContentPane().getComponent(0);
                        texts.append(d.getTitle()).append(": ")
                             .append(c instanceof JOptionPane ? ((JOptionPane) c).getMessage() : "");
                        SwingUtilities.invokeAndWait(() -> { onDialog.accept(d); d.dispose(); });
                    }
                }
            }
        }
    }

    /** Clicks the item of the named menu, returning the dialogs it opened. */
    static String click(JMenuBar bar, String menu, String item) throws Exception {
        return click(bar, menu, item, d -> { });
    }

    /** As click(bar, menu, item), handing each dialog to onDialog before closing it. */
    static String click(JMenuBar bar, String menu, String item, Consumer<JDialog> onDialog) throws Exception {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                JMenuItem it = m.getItem(j);
                if (it.getText().equals(item))
                    return run(it::doClick, onDialog);
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Sends a mouse event with the given button (or none) to the component on the event thread. */
    static void mouse(Component c, int id, int button, int x, int y) throws Exception {
        int mask = button == MouseEvent.NOBUTTON ? 0 : InputEvent.getMaskForButton(button);
        run(() -> c.dispatchEvent(new MouseEvent(c, id, 0, mask, x, y, 1, false, button)));
    }

    /** What the action prints on standard output. */
    static String printed(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    /** The RGB of pixel (x, y) of the component as it paints itself. */
    static int pixel(Component c, int x, int y) {
        BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(shot.getGraphics());
        return shot.getRGB(x, y) & 0xffffff;
    }

    /** The newest entity of the given type on the screen, or null. */
    static <T> T entity(Screen s, Class<T> type) {
        for (GameEntity ge = s.getFirstEntity(); ge != null; ge = s.getNextEntity())
            if (type.isInstance(ge)) return type.cast(ge);
        return null;
    }

    /** All components of the given type under root, in layout order. */
    static <T> java.util.List<T> find(Container root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object call(Object o, String name) throws Exception {
        Method m = o.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(o);
    }
}
