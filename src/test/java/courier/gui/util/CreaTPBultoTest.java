/*
 * Checks that CreaTPBulto.main rebuilds tipo-bulto.properties from rows served by the bdsustituta
 * JDBC driver, and that TPBulto reads the result. It also checks that a missing table file makes
 * main throw and leaves the file byte-for-byte unchanged. Both tests snapshot the real file under
 * src and write it back in finally.
 */
package courier.gui.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class CreaTPBultoTest {

	@Test
	void tiposDeBultoDesdeLaBaseDeDatosLosListaTPBulto() throws Exception {
		Path prop = Paths.get("src/courier/gui/properties/tipo-bulto.properties");
		byte[] original = Files.readAllBytes(prop);
		// Any URL with this prefix is taken by BDSustituta, which returns the rows of the named
		// text file that follow its header line.
		System.setProperty("bd.url", "jdbc:bdsustituta:stubs/bd/tipos-bulto.txt");
		Shell shell = new Shell(Dialogos.display());
		try {
			CreaTPBulto.main(new String[0]);
			assertTrue(new String(Files.readAllBytes(prop)).startsWith("CAJA DE CARTON#11;"));
			TPBulto tp = new TPBulto(shell);
			tp.setCDBulto(2);
			assertEquals("BOLSA PLASTICA", tp.getNMBulto());
			assertEquals("13", tp.getCDBulto());
			tp.setCDBulto(5);
			assertEquals("16", tp.getCDBulto());
		} finally {
			shell.dispose();
			System.clearProperty("bd.url");
			Files.write(prop, original);
		}
	}

	@Test
	void sinBaseDeDatosNoSeBorranLosTiposDeBulto() throws Exception {
		Path prop = Paths.get("src/courier/gui/properties/tipo-bulto.properties");
		byte[] original = Files.readAllBytes(prop), despues;
		System.setProperty("bd.url", "jdbc:bdsustituta:stubs/bd/no-existe.txt");
		try {
			assertThrows(RuntimeException.class, () -> CreaTPBulto.main(new String[0]));
		} finally {
			System.clearProperty("bd.url");
			// This is read before the restore, so the check below sees what main left behind.
			despues = Files.readAllBytes(prop);
			Files.write(prop, original);
		}
		assertArrayEquals(original, despues);
	}
}
