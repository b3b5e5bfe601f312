/*
 * Checks Util's RUT validation, its check that a dd-MM-yyyy date range is in order and within a
 * day limit, and its readers of list-style properties files.
 */
package courier.gui.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void rutValido() {
		// The expected results fit a modulo-11 check digit: for 12345678 the weighted sum is 138,
		// which leaves 6, and 11 minus 6 is 5; for 10000013 the sum is 12, which leaves 1, giving
		// 10, written K in either case.
		assertTrue(Util.isRutValido("12.345.678-5"));
		assertTrue(Util.isRutValido("123456785"));
		assertTrue(Util.isRutValido("10.000.013-K"));
		assertTrue(Util.isRutValido("10000013-k"));
		assertFalse(Util.isRutValido("12.345.678-6"));
		assertFalse(Util.isRutValido("12.345.678-X"));
		assertFalse(Util.isRutValido("5"));
	}

	@Test
	void rangoDeFechas() {
		// With a limit of 7, the 1st to the 8th spans exactly 7 days and passes, the 9th is one
		// day too many, and an end before the start fails.
		assertTrue(Util.isRangoFcValid(7, "01-12-2026", "08-12-2026"));
		assertTrue(Util.isRangoFcValid(7, "03-12-2026", "03-12-2026"));
		assertFalse(Util.isRangoFcValid(7, "01-12-2026", "09-12-2026"));
		assertFalse(Util.isRangoFcValid(7, "08-12-2026", "01-12-2026"));
	}

	@Test
	void listadosDeLosArchivosDePropiedades() {
		assertArrayEquals(new String[] { "Todos", "Aceptados", "Rechazados", "Conformados", "Anulados" },
				Util.getListado("tipo-estado.properties"));
		assertEquals(2, Util.getSelected("Rechazados", "tipo-estado.properties"));
		assertEquals("RUT", Util.getListado("tipo-id-N.properties")[0]);
		String[] bultos = Util.getListado("tipo-bulto.properties", ";", 0, -1, "#");
		assertEquals("CAJA", bultos[0]);
		assertEquals(2, Util.getSelected("03", "tipo-bulto.properties", "#"));
		assertEquals("SEGURO", Util.getListado("tipo-cargo-gtime.properties", ";", 0, -1, "#")[1]);
		assertEquals(0, Util.getListado("no-existe.properties").length);
	}

	@Test
	void rutConLetraOEspacioNoEsValido() {
		assertFalse(Util.isRutValido("12.34A.678-5"));
		assertFalse(Util.isRutValido("12 345 678-5"));
	}
}
