/*
 * Defines a class from the bytes of the file named by the argument; any failure is printed and
 * then reported as ClassNotFoundException.
 */
import java.io.FileInputStream;

class FileClassLoader extends ClassLoader {
    public Class findClass(String fname) throws ClassNotFoundException {
	try {
	    FileInputStream fis = new FileInputStream(fname);

	    byte[] bd = new byte[fis.available()];

	    fis.read(bd);
	    fis.close();

	    return defineClass(null, bd, 0, bd.length);
	} catch(Exception e) {
	    e.printStackTrace();
	    throw new ClassNotFoundException();
	}
    }
}
