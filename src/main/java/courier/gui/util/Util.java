/*
 * Static helpers for the courier desktop client. Most methods read or rewrite plain-text files
 * under the working directory: semicolon-separated lists in the properties folder,
 * per-document-type registry files, XML cancellation messages and the issuer configuration. Each
 * such path is built from getPATH(), which recomputes the working directory on every call. The
 * rest handle date strings, ID check digits, file-name encoding of reference numbers, and SWT
 * table and window tasks. Errors are mostly caught and printed, so callers get a default value
 * such as an empty array, 0, false or "" instead of an exception.
 */
package courier.gui.util;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.emisor.schema.Documento;
import courier.emisor.schema.ObjectFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class Util {
	/**
	 * Holds the last working-directory path that getPATH resolved.
	 */
	private static String PATH;
	
	/**
	 * Re-resolves the canonical path of "." on every call. If that fails, it returns the previous
	 * value, which is null before any success.
	 */
	public static String getPATH(){
		try{
			PATH = new File(".").getCanonicalPath();
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return PATH;
	}
	
	/**
	 * Reads the whole list file and splits it on ';'. Lines are joined with no separator, so an
	 * entry must end with ';' to stay apart from the next line. Empty entries are skipped, and a
	 * missing or unreadable file gives an empty array.
	 */
	public static String[] getListado(String file) {
		Vector vct = new Vector();
		String[] listado = new String[0];
		BufferedReader entrada = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			if(new File(getPATH() + "/src/courier/gui/properties/" + file).exists()){
				FileReader fr = new FileReader(getPATH() + "/src/courier/gui/properties/" + file);
				entrada = new BufferedReader(fr);
				while ((s = entrada.readLine()) != null)
					texto += s;
			    entrada.close();
			    st = new StringTokenizer(texto,";");
				while ( st.hasMoreTokens() ) {
					String token = st.nextToken();
					vct.add(token);
				}
				listado = new String[vct.size()];
			    for (int i=0;i<vct.size();i++)
			    	listado[i] = (String)vct.get(i);
			    return listado;    
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listado;
	}
	
	/**
	 * caracter is a set of delimiter characters, not a single separator string. If desde and hasta
	 * are both not -1, each token is cut to [desde, hasta). Otherwise, if only desde is set and c
	 * is non-null, it is cut from desde up to the first c, so "AB-Texto" with desde 0 and c "-"
	 * gives "AB". Any read or substring failure returns null, not an empty array.
	 */
	public static String[] getListado(String file, String caracter, int desde, int hasta, String c) {
		Vector vct = new Vector();
		String[] listado = null;
		BufferedReader entrada = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			FileReader fr = new FileReader(getPATH() + "/src/courier/gui/properties/" + file);
			entrada = new BufferedReader(fr);
			while ((s = entrada.readLine()) != null)
				texto += s;
		    entrada.close();
		    st = new StringTokenizer(texto,caracter);
			while ( st.hasMoreTokens() ) {
				String token = st.nextToken();
				if(desde != -1 && hasta != -1)
					token = token.substring(desde, hasta);
				else if(desde != -1 && c != null)
					token = token.substring(desde, token.indexOf(c));
				vct.add(token);
			}
			listado = new String[vct.size()];
		    for (int i=0;i<vct.size();i++)
		    	listado[i] = (String)vct.get(i);
			return listado;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listado;
	}
	
	/**
	 * Returns " H:mm" with a leading space and no zero-padding on the hour. With min == 1 the time
	 * is moved back five minutes, so 00:03 becomes " 23:58": the hour wraps through (hora + 23) %
	 * 24 and the switch maps minutes 0–4 to 55–59.
	 */
	public static String getActualTime(int min){
		Calendar cal = Calendar.getInstance();
		int hora = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		if(min == 1){
			if(m >= 5)
				m = m - 5;
			else{
				hora = (hora + 23) % 24;
				switch(m){
					case 0:
						m = 55;
						break;
					case 1:
						m = 56;
						break;
					case 2:
						m = 57;
						break;
					case 3:
						m = 58;
						break;
					case 4:
						m = 59;
						break;
				}
			}
		}
		String minutos = String.valueOf(m);
		if(minutos.length() == 1)
			minutos = "0" + minutos;
		String time = " " + hora + ":" + minutos;
		return time;
	}
	
	/**
	 * Formats c as dd-MM-yyyy and appends a time chosen by tpHora: 1 is the current time, 2 is
	 * fixed 23:59, 3 is no time, and 4 is the current time minus five minutes. Any other tpHora
	 * returns "".
	 */
	public static String getDate(int tpHora, Calendar c){
		Calendar ahora = Calendar.getInstance();
		// Between 00:00 and 00:04, getActualTime(1) wraps to the previous day's hour, so the date
		// is also moved back one day. Cloning keeps the caller's Calendar unchanged.
		if(tpHora == 4 && ahora.get(Calendar.HOUR_OF_DAY) == 0 && ahora.get(Calendar.MINUTE) < 5){
			c = (Calendar) c.clone();
			c.add(Calendar.DATE, -1);
		}
		int d = c.get(Calendar.DATE);
		int m = c.get(Calendar.MONTH) + 1;
		int anno =  c.get(Calendar.YEAR);
		String dia = String.valueOf(d);
		String mes = String.valueOf(m);
		if(dia.length() == 1)
			dia = "0" + dia;
		if(mes.length() == 1)
			mes = "0" + mes;
		String fc = "";
		switch(tpHora){
			case 1:
				fc = dia + "-" + mes + "-" + anno + getActualTime(0);
				break;
			case 2:
				fc = dia + "-" + mes + "-" + anno + " "+ "23:59";
				break;
			case 3:
				fc = dia + "-" + mes + "-" + anno;
				break;
			case 4:
				fc = dia + "-" + mes + "-" + anno + getActualTime(1);
				break;
		}
		return fc;
	}
	
	/**
	 * Writes a cancellation message (tipo-accion N) of type GA to the mensajes folder, named after
	 * nroRef. Values are inserted as given, without XML escaping.
	 */
	public static void envioAnulacionGA(String nroRef, String idDocServ, String contenido){
		BufferedWriter bw = null;
		PrintWriter salida = null;
		try {
			bw = new BufferedWriter(new FileWriter(getPATH()+"/mensajes/SNA-GA-2.0-" + nroRef + ".xml"));
			salida = new PrintWriter(bw);
			salida.println("<?xml version='1.0' encoding='ISO-8859-1' ?>");
			salida.println("<Documento tipo='GA' version='2.0'>");
			salida.println("<tipo-accion>N</tipo-accion>");
			salida.println("<id-documento-servidor>" + idDocServ + "</id-documento-servidor>");
			salida.println("<numero-referencia>" + nroRef + "</numero-referencia>");
			// The contenido element is written only when the text is not blank. contenido must be
			// non-null, because trim() on null throws and the exception is caught and printed.
			if(!contenido.trim().equals(""))
				salida.println("<contenido>" + contenido + "</contenido>");
			salida.println("</Documento>");
			salida.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same layout as envioAnulacionGA, but for document type MFTOA and its file-name prefix.
	 */
	public static void envioAnulacionMA(String nroRef, String idDocServ, String contenido){
		BufferedWriter bw = null;
		PrintWriter salida = null;
		try {
			bw = new BufferedWriter(new FileWriter(getPATH()+"/mensajes/SNA-MFTOA-2.0-" + nroRef + ".xml"));
			salida = new PrintWriter(bw);
			salida.println("<?xml version='1.0' encoding='ISO-8859-1' ?>");
			salida.println("<Documento tipo='MFTOA' version='2.0'>");
			salida.println("<tipo-accion>N</tipo-accion>");
			salida.println("<id-documento-servidor>" + idDocServ + "</id-documento-servidor>");
			salida.println("<numero-referencia>" + nroRef + "</numero-referencia>");
			if(!contenido.trim().equals(""))
				salida.println("<contenido>" + contenido + "</contenido>");
			salida.println("</Documento>");
			salida.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the direct entries of a folder relative to the working directory. The loop does not
	 * recurse, and File.delete removes a subfolder only if it is already empty. A missing folder
	 * makes listFiles return null and nothing happens.
	 */
	public static void cleanDir(String nmDir){
		try{
			File dir = new File(getPATH() + "/" + nmDir);
			File[] files = dir.listFiles();
			if(files!=null){
				for(int i=0;i<files.length;i++){
					System.gc();
					files[i].delete();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * First strips every '.' and '-', so "12.345.678-5" becomes "123456785". The last character is
	 * the check digit and the rest is the body.
	 */
	public static boolean isRutValido(String valor){
		while(valor.indexOf(".") != -1 || valor.indexOf("-") != -1){
			if(valor.indexOf(".") != -1){
				String inicio = valor.substring(0,valor.indexOf("."));
				String fin = valor.substring(valor.indexOf(".")+1,valor.length());
				valor = inicio + fin;
			}
			if(valor.indexOf("-") != -1){
				String inicio = valor.substring(0,valor.indexOf("-"));
				String fin = valor.substring(valor.indexOf("-")+1,valor.length());
				valor = inicio + fin;
			}
		}
	    String rut = new String();
	    String dv = new String();
	    int largo = valor.length();
	    if (largo < 2) {
	        return false;
	    }
	    if (largo > 2){
	        rut = valor.substring(0, largo - 1);
	    }else{
	        rut = String.valueOf(valor.charAt(0));
	    }
	    dv = String.valueOf(valor.charAt(largo-1));
	    // The check digit must be 0–9 or k/K before the mod-11 sum is computed. The body's digits
	    // are read right to left with weights cycling 2,3,4,5,6,7. For body 12345678 the sum is
	    // 138 and 138 % 11 = 6, so the expected digit is 11 − 6 = 5. A remainder of 1 expects "k"
	    // and 0 expects "0".
	    if(validaDV(dv)){
		    String dvr = "0";
		    int suma = 0;
		    int mul  = 2;
		    // Any non-digit in the body fails at once.
		    for (int i = rut.length()-1 ;i>=0; i--){
		        if (!Character.isDigit(rut.charAt(i)))
		            return false;
		        suma = suma + Integer.parseInt(String.valueOf(rut.charAt(i)))* mul;
		        if (mul == 7){
		            mul = 2;
		        }else{
		            mul++;
		        }
		    }
		    int res = suma % 11;
		    if (res==1)
		        dvr = "k";
		    else if(res==0) 
		        dvr = "0";
		    else{
		        int dvi = 11 - res;
		        dvr = dvi+"";
		    }
		    // The given digit is lowercased, so "K" and "k" both match a computed "k".
		    if ( !dvr.equals(dv.toLowerCase())){ 
		        return false;
		    }
		    return true;
	    }
	    return false;
	}
	
	private static boolean validaDV(String dv) {
		if (!dv.equals("0") && !dv.equals("1") && !dv.equals("2") && !dv.equals("3") && !dv.equals("4") && !dv.equals("5") && !dv.equals("6")
				&& !dv.equals("7") && !dv.equals("8") && !dv.equals("9") && !dv.equals("k") && !dv.equals("K"))
			return false;
		return true;
	}
	
	/**
	 * Replaces only the first '-' with ".(45).", the same code transformaNumeroRefANombreArchivo
	 * uses for '-'. So "123-4" becomes "123.(45).4", and a reference with no dash is returned
	 * unchanged.
	 */
	public static String getNmDoc(String nrRef){
		String nmGuia = "";
		if(nrRef.indexOf("-") != -1){
			nmGuia = nrRef.substring(0,nrRef.indexOf("-")) + ".(45)." + nrRef.substring(nrRef.indexOf("-")+1,nrRef.length());
		}
		else
			nmGuia = nrRef;
		return nmGuia;
	}
	
	/**
	 * Builds a file-name form of a reference number. Each character listed in conv becomes ".(" +
	 * its char code + ").", so "A-1/2" gives "A.(45).1.(47).2". Any '<' or '>' makes the whole
	 * result null, and all other characters are copied.
	 */
	public static String transformaNumeroRefANombreArchivo(String numeroRef) {
		StringBuffer ret = new StringBuffer("");
		for (int i = 0; i < numeroRef.length(); i++) {
			char c = numeroRef.charAt(i);
			boolean convertido = false;
			for (int j = 0; j < conv.length; j++) {
				if (c == '<' || c == '>') {
					return null;
				}
				if (c == conv[j]) {
					convertido = true;
					String conversion = new StringBuilder(".(").append((int) c)
							.append(").").toString();
					ret.append(conversion);
					break;
				}
			}
			if (!convertido) {
				ret.append(c);
			}
		}
		return ret.toString();
	}

	
	/**
	 * Characters that transformaNumeroRefANombreArchivo encodes by their numeric code.
	 */
	private static char[] conv = { '-', '/', '*', '+', '?', ':', '\\', '=', ',',
		';', '\'', '"', '[', ']', '%', '&', '_' };
	
	/**
	 * Rewrites the file in place. A line containing <oldTag> or </oldTag> keeps only its text
	 * before the first '<', followed by the new opening or closing tag. Anything after the tag on
	 * that line is dropped. Blank lines vanish, because StringTokenizer skips empty tokens.
	 */
	public static void setNuevoTag(String oldTag, String newTag, String file){
		BufferedReader entrada = null;
		BufferedWriter bw = null;
		PrintWriter newFile = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			FileReader fr = new FileReader(file);
			entrada = new BufferedReader(fr);
			while ((s = entrada.readLine()) != null)
				texto += s+"\n";
			entrada.close();
			st = new StringTokenizer(texto,"\n");
			bw = new BufferedWriter(new FileWriter(file));
			newFile = new PrintWriter(bw);
			while ( st.hasMoreTokens() ) {
				String token = st.nextToken();
				if(token.indexOf("<"+oldTag+">") != -1)
					token = token.substring(0,token.indexOf("<")) + "<" + newTag + ">";
				if(token.indexOf("</"+oldTag+">") != -1)
					token = token.substring(0,token.indexOf("<")) + "</" + newTag + ">";
				newFile.println(token);
			}
			newFile.close();
			// PrintWriter hides write errors, so checkError is the only way a failed write
			// surfaces. It is turned into an IOException here, which the catch below prints.
			if(newFile.checkError())
				throw new IOException("No se pudo escribir " + file);
		} 	
		catch (FileNotFoundException fnfex) {
			System.out.println("Archivo no encontrado: " + fnfex);
		} 
		catch (IOException ioex) {
			System.out.println("Error de lectura o escritura: " + ioex);
		}
	}
	
	/**
	 * Each line is treated as ending with ';', so lines and semicolons both separate entries. The
	 * result is the zero-based index of the first entry equal to selected. When nothing matches,
	 * it is the entry count, and when the file is missing, it is 0.
	 */
	public static int getSelected(String selected, String nmPropertie){
		int select = 0;
		BufferedReader entrada = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			if(new File(getPATH() + "/src/courier/gui/properties/" + nmPropertie).exists()){
				FileReader fr = new FileReader(getPATH() + "/src/courier/gui/properties/" + nmPropertie);
				entrada = new BufferedReader(fr);
				while ((s = entrada.readLine()) != null)
					texto += s+";";
			    entrada.close();
			    st = new StringTokenizer(texto,";");
				while ( st.hasMoreTokens() ) {
					String token = st.nextToken();
					if(token.equals(selected))
						return select;
					select++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return select;
	}
	
	/**
	 * Disposes rows from last to first, so the indices still to be visited stay valid as rows are
	 * removed.
	 */
	public static void cleanGrilla(Table grilla){
		if(grilla.getItemCount() != 0){
			for(int i=grilla.getItemCount()-1;i>=0;i--){
				TableItem tbi = grilla.getItem(i);
				tbi.dispose();
			}
		}
	}
	
	/**
	 * Adds file to the registry tpDoc-reg.properties only if it is not already listed. The
	 * existing entries are rewritten one per line, each ending in ';', which keeps them apart when
	 * later readers join lines with no separator.
	 */
	public static void creaRegistro(String file, String tpDoc){
		PrintWriter newFile = null;
		BufferedWriter bw = null;
		BufferedReader entrada = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			File registro = new File(getPATH()+"/src/courier/gui/properties/" + tpDoc + "-reg.properties");
			if(registro.exists()){
				FileReader fr = new FileReader(getPATH()+"/src/courier/gui/properties/" + tpDoc + "-reg.properties");
				entrada = new BufferedReader(fr);
				while ((s = entrada.readLine()) != null)
					texto += s;
			    entrada.close();
			    bw = new BufferedWriter(new FileWriter(getPATH()+"/src/courier/gui/properties/" + tpDoc + "-reg.properties"));
				newFile = new PrintWriter(bw);
				int cont = 0;
				st = new StringTokenizer(texto,";");
				while ( st.hasMoreTokens() ) {
					String token = st.nextToken();
					if(token.equals(file))
						cont++;
					newFile.println(token+";");
				}
				if(cont == 0)
					newFile.println(file+";");
			}
			else{
				bw = new BufferedWriter(new FileWriter(getPATH()+"/src/courier/gui/properties/" + tpDoc + "-reg.properties"));
				newFile = new PrintWriter(bw);
				newFile.println(file+";");
			}
			newFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only if the registry file for tpDoc exists and holds an entry exactly equal to nrRef.
	 * Read errors also give false.
	 */
	public static boolean existeRegistro(String nrRef, String tpDoc){
		BufferedReader entrada = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			File file = new File(getPATH()+"/src/courier/gui/properties/" + tpDoc + "-reg.properties");
			if(file.exists()){
				FileReader fr = new FileReader(getPATH()+"/src/courier/gui/properties/" + tpDoc + "-reg.properties");
				entrada = new BufferedReader(fr);
				while ((s = entrada.readLine()) != null)
					texto += s;
			    entrada.close();
				st = new StringTokenizer(texto,";");
				while ( st.hasMoreTokens() ) {
					String token = st.nextToken();
					if(token.equals(nrRef))
						return true;
				}
				return false;
			}
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Removes the whole registry for tpDoc. After this, existeRegistro returns false for every
	 * reference of that type.
	 */
	public static void deleteRegistro(String tpDoc){
		if(new File(getPATH()+"/src/courier/gui/properties/" + tpDoc + "-reg.properties").exists()){
			System.gc();
			new File(getPATH()+"/src/courier/gui/properties/" + tpDoc + "-reg.properties").delete();
		}
	}
	
	/**
	 * Sorts the items array in place by the integer text in column1. When column2 is not -1, ties
	 * are broken by column2. Text that is not an integer throws NumberFormatException to the
	 * caller. The result holds one Vector per row with the texts of columns 0 to itemLength−1.
	 * Fewer than two items give an empty Vector, not the single row.
	 */
	public static Vector grillaBubbleSort(TableItem[] items, int itemLength, int column1, int column2){
		Vector contItems = new Vector();
		if(items.length > 1){
			for(int i=0;i<items.length;i++)
				for(int j=0;j<items.length-1;j++){
					int first = Integer.parseInt(items[j].getText(column1));
					int next = Integer.parseInt(items[j+1].getText(column1));
					if(first > next){
						TableItem temp = items[j];
						items[j] = items[j+1];
						items[j+1] = temp;
					}
					else if(column2 != -1 && first == next){
						first = Integer.parseInt(items[j].getText(column2));
						next = Integer.parseInt(items[j+1].getText(column2));
						if(first > next){
							TableItem temp = items[j];
							items[j] = items[j+1];
							items[j+1] = temp;
						}
					}
				}
			for(int k=0;k<items.length;k++){
				Vector item = new Vector();
				for(int l=0;l<itemLength;l++)
					item.add(items[k].getText(l));
				contItems.add(item);
			}
			return contItems;
		}
		else
			return contItems;
	}
	
	public static boolean isRangoFcValid(int rango, String fcDesde, String fcHasta){
		try {
			Date dtD = new SimpleDateFormat("dd-MM-yyyy").parse(fcDesde);
			Date dtH = new SimpleDateFormat("dd-MM-yyyy").parse(fcHasta);
			if(dtD.before(dtH) || dtD.equals(dtH)){
				// Dividing epoch milliseconds by 86,400,000 gives whole day counts. From the 1st
				// to the 5th of a month that is 4, which passes for rango ≥ 4. A start after the
				// end, or an unparsable date, gives false.
				long diasD = dtD.getTime()/1000/3600/24;
				long diasH = dtH.getTime()/1000/3600/24;
				if( (diasH-diasD) <= rango)
					return true;
				else
					return false;	
			}
			else
				return false;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * True when both strings parse as dd-MM-yyyy HH:mm and the first is not later than the second.
	 * A parse failure gives false.
	 */
	public static boolean isFechasValidas(String fcDesde, String fcHasta){
		try {
			Date dtD = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(fcDesde);
			Date dtH = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(fcHasta);
			if(dtD.before(dtH) || dtD.equals(dtH))
				return true;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same rule as isFechasValidas, but for dates without time. Equal dates also count as true.
	 */
	public static boolean isFechaMayor(String fcMenor, String fcMayor){
		try {
			Date dtMe = new SimpleDateFormat("dd-MM-yyyy").parse(fcMenor);
			Date dtMa = new SimpleDateFormat("dd-MM-yyyy").parse(fcMayor);
			if(dtMe.before(dtMa) || dtMe.equals(dtMa))
				return true;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Like the two-argument getSelected, but compares only the text after the first caracter in
	 * each entry. An entry without caracter is compared whole, since indexOf gives -1 and the cut
	 * starts at 0. A missing file throws inside the try, so the result is 0.
	 */
	public static int getSelected(String selected, String nmPropertie, String caracter){
		int select = 0;
		BufferedReader entrada = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			FileReader fr = new FileReader(getPATH() + "/src/courier/gui/properties/" + nmPropertie);
			entrada = new BufferedReader(fr);
			while ((s = entrada.readLine()) != null)
				texto += s + ";";
		    entrada.close();
		    st = new StringTokenizer(texto,";");
			while ( st.hasMoreTokens() ) {
				String token = st.nextToken();
				token = token.substring(token.indexOf(caracter)+1,token.length());
				if(token.equals(selected))
					return select;
				select++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return select;
	}
	
	/**
	 * Finds the entry whose text before caracter equals selected, and returns the text after it,
	 * so "01-Texto" with "-" and "01" gives "Texto". A missing file gives "NO DATA" and no match
	 * gives "". An entry without caracter makes substring(0, -1) throw, which also ends the search
	 * with "".
	 */
	public static String getGlosa(String selected, String nmPropertie, String caracter){
		String glosa = "";
		BufferedReader entrada = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			if(new File(getPATH() + "/src/courier/gui/properties/" + nmPropertie).exists()){
				FileReader fr = new FileReader(getPATH() + "/src/courier/gui/properties/" + nmPropertie);
				entrada = new BufferedReader(fr);
				while ((s = entrada.readLine()) != null)
					texto += s;
			    entrada.close();
			    st = new StringTokenizer(texto,";");
				while ( st.hasMoreTokens() ) {
					String token = st.nextToken();
					if(token.substring(0,token.indexOf(caracter)).equals(selected)){
						glosa = token.substring(token.indexOf(caracter)+1,token.length());
						return glosa;
					}
				}
			}
			else{
				glosa = "NO DATA";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return glosa;
	}
	
	/**
	 * Accepts digits with at most one '.' or ',' anywhere, so "12,5" is true and "1.2.3" is false.
	 * The final points check rejects a lone separator such as ".", and an empty string is false.
	 */
	public static boolean isNumber(String str){
		if(str.length()==0)
			return false;
		int points = 0;
		boolean isANumber = true;
	    char[] thisNumber = str.substring(0, str.length()).toCharArray();
	    for (int i = 0; i < thisNumber.length && isANumber; i++){
	    	Character digit = new Character(thisNumber[i]);
	    	if (Character.isDigit(digit.charValue()))
	    		str = str.substring(1);
	    	else if(digit.toString().equals(".") || digit.toString().equals(",")){
	    		if(points < 1)
	    			points++;
	    		else
	    			isANumber = false;
	    	}
	    	else
	        	isANumber = false;
	    }
		return isANumber && points < thisNumber.length;
	}
	
	/**
	 * Rewrites the file with marca inserted as a new line right after the fourth non-empty line.
	 * Blank lines are dropped on the way, and a file with four or fewer lines is rewritten without
	 * the mark.
	 */
	public static void setMarcaDocEnviado(String file, String marca){
		BufferedReader entrada = null;
		BufferedWriter bw = null;
		PrintWriter newFile = null;
		String texto = new String();
		String s = new String();
		StringTokenizer st = null;
		try {
			FileReader fr = new FileReader(file);
			entrada = new BufferedReader(fr);
			while ((s = entrada.readLine()) != null)
				texto += s + "\n";
			entrada.close();
			st = new StringTokenizer(texto,"\n");
			bw = new BufferedWriter(new FileWriter(file));
			newFile = new PrintWriter(bw);
			int cont = 0;
			while ( st.hasMoreTokens() ) {
				String token = st.nextToken();
				newFile.println(token);
				if(cont == 3)
					newFile.println(marca);
				cont++;
			}
			newFile.close();
			if(newFile.checkError())
				throw new IOException("No se pudo escribir " + file);
		} 	
		catch (FileNotFoundException fnfex) {
			System.out.println("Archivo no encontrado: " + fnfex);
		} 
		catch (IOException ioex) {
			System.out.println("Error de lectura o escritura: " + ioex);
		}
	}
	
	/**
	 * Parses the file, removes every serialized line that contains tag anywhere, and re-parses the
	 * result. It is only printed to standard output, and the file on disk is not rewritten.
	 */
	public static void remover(String file, String tag){
		try{
			documentWrapper doc = new documentWrapper(new File(file));
			String xml = doc.toXML();
			StringTokenizer st = new StringTokenizer(xml,"\n");
			xml = new String();
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if(token.indexOf(tag) == -1)
					xml += token + "\n";
			}
			doc = new documentWrapper(xml);
			System.out.println(doc.toXML());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Centres the shell on the primary monitor. For example, an 800-pixel-wide shell on a
	 * 1920-pixel monitor at x 0 goes to x = (1920 − 800) / 2 = 560.
	 */
	public static void centraVentana(Composite parent){
		Monitor primary = parent.getShell().getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = parent.getShell().getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		parent.getShell().setLocation(x, y);
	}
	
	/** Validar una fecha **/
    public static boolean isFechaValida(String fecha, String formato){
    	try{
	        Date date = null;
	        DateFormat sdf = new SimpleDateFormat(formato);
	        try {
	            // SimpleDateFormat is lenient by default, so a day 31 in February rolls into March
	            // instead of failing to parse.
	            date = sdf.parse(fecha);
	            Calendar cl = Calendar.getInstance();
	            cl.setTime(date);
	            int a = cl.get(Calendar.YEAR);
	            int m = cl.get(Calendar.MONTH);
	            int d = cl.get(Calendar.DAY_OF_MONTH);
	            int hor = cl.get(Calendar.HOUR_OF_DAY);
	            int min = cl.get(Calendar.MINUTE);
	            int seg = cl.get(Calendar.SECOND);
	            // Only years from 1900 to 2090 are accepted.
	            if( !(a >= 1900 && a <= 2090) ){
	                return false;
	            }
	            if( !(m+1 >= 1 && m+1 <= 12) ){
	                return false;
	            }
	            if( !(d >= 1 && d <= 31) ){
	                return false;
	            }
	            if((m+1) == 4 || (m+1) == 6 || (m+1) == 9 || (m+1) == 11){
	                if (d > 30) return false;
	            }
	            if((m+1) == 2){//es febrero
	                if (a % 4 != 0 && d > 28){ 
	                    return false;//año no bisiesto y día mayor a 28
	                }
	                if (d > 29){ 
	                    return false;//día mayor que 29
	                }
	            }
	            if (!( (hor >= 0) && (hor <= 23) )){
	                return false;
	            }
	            if (!( (min >= 0) && (min <= 59) )){
	                return false;
	            }
	            if (!((seg >= 0) && (seg <= 59))){
	                return false;
	            }
	            // Formatting the parsed date back and requiring an exact string match rejects
	            // rolled-over dates and different padding. For example, "1-03-..." formats back as
	            // "01-03-..." and fails under a dd pattern.
	            Date destino = cl.getTime();
	            String ds = sdf.format(destino);
	            int igual = fecha.compareTo(ds);
	            if(igual == 0)
	                return true;
	            else{
	                return false;
	            }
	        } catch (ParseException pe){}
	        return false ;
    	}
    	catch(Exception e){
    		return false;
    	}
    }
    
    /**
     * Builds the issuer configuration from the Hashtable at index 1 of emisorData; index 0 is not
     * read. With fewer than two entries, the document is marked NO_DATA instead. It is written to
     * conf/emisor.xml in ISO-8859-1 with formatted output, but only if JAXB validation passes;
     * otherwise nothing is written.
     */
    public static void creaEmisorConf(Vector emisorData){
		try{ 
		    ObjectFactory objFactory = new ObjectFactory();
		    Documento documento = objFactory.createDocumento();
		    if(!emisorData.isEmpty() && emisorData.size() > 1){
			    Hashtable ht = (Hashtable)emisorData.get(1);
			    documento.setCodPais((String)ht.get("cdPais"));
			    // direccion is set only when present and non-empty. The other fields are copied
			    // even when null.
			    if(ht.get("direccion") != null && !ht.get("direccion").equals(""))
			    	documento.setDireccion((String)ht.get("direccion"));
			    documento.setNacionalidad((String)ht.get("nacionalidad"));
			    documento.setNombre((String)ht.get("nombre"));
			    documento.setTipo("COURIER");
			    documento.setTipoId((String)ht.get("tpId"));
			    documento.setValorId((String)ht.get("valorId"));
			    documento.setVersion("1.0");
		    }
		    else{
			    documento.setTipo("COURIER");
			    documento.setObservacion("NO_DATA");
			    documento.setVersion("1.0");
		    }
		    JAXBContext jc = JAXBContext.newInstance( "courier.emisor.schema" );
		    Validator v = jc.createValidator();
		    boolean valid = v.validateRoot(documento); 
		    if(valid){ 
		    	Marshaller m = jc.createMarshaller();
				m.setProperty("jaxb.encoding", "ISO-8859-1");
				m.setProperty("jaxb.formatted.output", java.lang.Boolean.TRUE);
				String xml = getPATH()+"/conf/emisor.xml";
				try (FileOutputStream salida = new FileOutputStream( xml )) {
					m.marshal(documento, salida );
				}
		    }
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Reads the published nivel, modificaciones and correcciones from the Hashtable at index 1. A
     * missing or non-numeric value throws NumberFormatException to the caller.
     */
    public static void verificaVersionSistema(Composite parent, int nivel, int modificacion, int correccion, Vector softData, String estado){
    	int n = 0, m = 0, c = 0;
    	if(!softData.isEmpty() && softData.size() > 1){
    		Hashtable ht = (Hashtable)softData.get(1);
    		n = Integer.parseInt((String)ht.get("nivel"));
    		m = Integer.parseInt((String)ht.get("modificaciones"));
    		c = Integer.parseInt((String)ht.get("correcciones"));
    		// Shows the notice when the published version is newer: a higher first number; or an
    		// equal-or-higher first with a higher second; or both equal-or-higher with a higher
    		// third. So 1.2.3 installed against 1.2.4 or 1.3.0 available triggers it.
    		if((n >= nivel && m >= modificacion && c > correccion) ||
    				(n >= nivel && m > modificacion) ||
    				n > nivel){
    			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_INFORMATION | SWT.YES);
    			msnBox.setText("SIDECO");
    			// estado picks the text: B for beta, T for test, P for production. Any other value
    			// still opens the box, with no message set.
    			if(estado.equals("B"))
    				msnBox.setMessage("Disponible nueva versión Beta de SIDECO" + "\n\n" +
        					"Su versión: " + nivel + "." + modificacion + "." + correccion + "\n" +
        					"Versión disponible: " + n + "." + m + "." + c + "\n\n" +
        					"Ingrese a \\\\172.20.110.178\\courier y descárguela");
        		else if(estado.equals("T"))
    				msnBox.setMessage("Existe una nueva versión de SIDECO para Pruebas publicada en el portal de Aduana" + "\n\n" +
        					"Su versión: " + nivel + "." + modificacion + "." + correccion + "\n" +
        					"Versión disponible: " + n + "." + m + "." + c + "\n\n" +
        					"Ingrese a www.aduana.cl, Manifiesto de Carga Courier y descárguela");
        		else if(estado.equals("P"))
    				msnBox.setMessage("Existe una nueva versión de SIDECO para Producción publicada en el portal de Aduana" + "\n\n" +
        					"Su versión: " + nivel + "." + modificacion + "." + correccion + "\n" +
        					"Versión disponible: " + n + "." + m + "." + c + "\n\n" +
        					"Ingrese a www.aduana.cl, Manifiesto de Carga Courier y descárguela");
    			msnBox.open();
    		}	
    	}
    }
    
	/**
	 * True only for a non-empty string made entirely of ASCII '0'–'9' (codes 48–57), so signs,
	 * decimals and spaces fail.
	 */
	public static boolean esNumero(String nro){
		if(!nro.equals("")){
			for(int i=0;i<nro.length();i++){
				if(!(nro.charAt(i) >= 48 && nro.charAt(i) <= 57))
					return false;
			}
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Strips dots and dashes, then puts a single '-' before the last character, so "12.345.678-5"
	 * becomes "12345678-5". Strings of length 0 or 1 are returned as given.
	 */
	public static String formateaRut(String rut){
		if(!rut.equals("") && rut.length()>1){
			while(rut.indexOf(".") != -1 || rut.indexOf("-") != -1){
				if(rut.indexOf(".") != -1){
					String inicio = rut.substring(0,rut.indexOf("."));
					String fin = rut.substring(rut.indexOf(".")+1,rut.length());
					rut = inicio + fin;
				}
				if(rut.indexOf("-") != -1){
					String inicio = rut.substring(0,rut.indexOf("-"));
					String fin = rut.substring(rut.indexOf("-")+1,rut.length());
					rut = inicio + fin;
				}
			}
			rut = rut.substring(0,rut.length()-1) + "-" + rut.substring(rut.length()-1,rut.length());
			return rut;
		}
		else
			return rut;
	}
}
