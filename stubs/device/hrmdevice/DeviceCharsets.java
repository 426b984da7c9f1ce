// Stand-in for the device's charset names: Android (ICU) matches them ignoring '-' and '_', so "UTF_8" is UTF-8 there.
package hrmdevice;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/** Listed in META-INF/services of the test class path, as the JVM looks charset providers up. */
public class DeviceCharsets extends CharsetProvider {
    @Override
    public Iterator<Charset> charsets() {
        return Collections.emptyIterator();
    }

    @Override
    public Charset charsetForName(String name) {
        String plain = name.replace('_', '-');
        return plain.equals(name) || !Charset.isSupported(plain) ? null : Charset.forName(plain);
    }
}
