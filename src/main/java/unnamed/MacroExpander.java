/*
 * Replaces $-prefixed macro tokens in a string. A first pass parses every token into a MacroToken
 * list, and a second pass resolves each one and substitutes its text with StringUtil.replace.
 * INTERNAL tokens are looked up in the instance's own table from getMacros, and all other types in
 * the caller's variable table. Depending on its type, a value is inserted as is, left in place, or
 * expanded into HTML option or row markup by the two private builders.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Expands macro fields on strings given a set of variables.
 */
public class MacroExpander  {
	/**
	 * Values for INTERNAL macros, created on the first getMacros call.
	 */
	private Hashtable macros;

	/* API: returns the string with its macros replaced by the corresponding values.
	 * If the original string does not contain any macros, it is returned as is. */
	public final synchronized String expandMacros(String s, Hashtable variable) throws MacroException {
		// find macros
		final int i = s.indexOf('$');

		// Strings without '$' come back as the same reference, untouched.
		if (i == -1) {
			return s;
		}
		
		final Vector macroList = new Vector();
		
		try {
			MacroToken t;
			int pos = i;
			// Each token is '$', one skipped character, a type up to the next ':', and a key up to
			// the next '}'; "${T:k}" gives type T and key k. Scanning resumes at the closing
			// brace.
			do  {
				t = new MacroToken();
				t.startIndex = pos;
				t.endIndex = s.indexOf('}', t.startIndex);
				int sep = s.indexOf(':', t.startIndex);
				t.type = s.substring(t.startIndex+2, sep);
				t.key = s.substring(sep+1, t.endIndex);
				macroList.addElement(t);
			} while ((pos = s.indexOf('$', t.endIndex)) != -1);
		}  catch (Exception e) {
			// A missing ':' or '}' makes indexOf return -1 and substring throw, so nothing is
			// replaced and the caller gets a MacroException.
			Log.error("MacroParser", e);
			throw new MacroException(e.toString());
		}

		Enumeration tokens = macroList.elements();

		while (tokens.hasMoreElements()) {
			MacroToken macro = (MacroToken)tokens.nextElement();

			// INTERNAL tokens resolve from this instance's table even when no variable table is
			// passed.
			if (macro.type.equals(MacroToken.INTERNAL)) {
				macro.value = (String) getMacros().get(macro.key);
                s = StringUtil.replace(s, macro.toString(), macro.value);
				continue;
			} else if (!macro.type.equals(MacroToken.INTERNAL) && 
                    variable == null) {
				// With no variable table, expansion stops at the first non-internal token; earlier
				// replacements stay, and that token and later ones remain.
				Log.warn("Cannot find value for macro :" + macro.toString());
				return s;
			}

			macro.value = (String) variable.get(macro.key);

			// A missing value only logs a warning, so the token text stays in the string.
			if (macro.value == null) {
				Log.warn("Cannot find value for macro :" + macro.toString());
			} else if (macro.type.equals(MacroToken.VALUE)) {
                s = StringUtil.replace(s, macro.toString(), macro.value); 
			} else if (macro.type.equals(MacroToken.FORM) || macro.type.equals(MacroToken.FIELD)) {
				// pass it unchanged
			} else if (macro.type.equals(MacroToken.OPTIONS)) {
                s = StringUtil.replace(s, macro.toString(), 
                        buildOptionsHtml(macro.value));
			}  else if (macro.type.equals(MacroToken.ROWS)) {
                s = StringUtil.replace(s, macro.toString(), buildRowsHtml(macro.value, false));
			}  else if (macro.type.equals(MacroToken.LINKED_ROWS)) {
                s = StringUtil.replace(s, macro.toString(), buildRowsHtml(macro.value, true));
			} else {
                // Tokens of unknown type are removed from the string.
                s = StringUtil.replace(s, macro.toString(), "");
				Log.warn("Invalid macro :" + macro.toString());
			}
		}

		return s;
	}

	/**
	 * Converts value of a rows macro as HTML div rows
	 */
    private static String buildRowsHtml(String body, boolean linked) {
        // Rows are separated by "^#", and the text before the first separator is dropped; within a
        // row, fields split on "|" are consumed in pairs.
        Vector data = StringUtil.split(body, "^#");
        data.removeElementAt(0);
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0, n = data.size(); i < n; i++) {
            buffer.append("<div name=\"row\">");
            Vector cols = StringUtil.split((String) data.elementAt(i), "|");
            for (int j = 0, count = cols.size(); j < count; j++) {
                buffer.append("<div>");
                // With linked set, only the row's first pair becomes a link: fields 7, Alice, 3,
                // Bob give a div holding a link to id 7 labelled Alice, then a div holding Bob,
                // with 3 dropped.
                if (linked && j == 0) {
                    buffer.append("<a href=\"process|TRXD?id=");
                    buffer.append(cols.elementAt(j));
                    buffer.append("\">");
                }
                j++;//consume additional field
                buffer.append(cols.elementAt(j));
                if (linked && j == 1) {
                    buffer.append("</a>");
                }
                buffer.append("</div>");
            }
            buffer.append("</div>");
        }

        Log.debug(buffer.toString());
        return buffer.toString();
    }

    /**
	 * Converts value of an options macro as list of options
	 */
    private static String buildOptionsHtml(String body) {
        // Fields pair as value then label: a, A, b, B yields <option value=a>A</option><option
        // value=b>B</option>. An odd field count makes the last elementAt throw.
        Vector data = StringUtil.split(body, "|");
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0, n = data.size(); i < n; i++) {
            buffer.append("<option value=");
            buffer.append(data.elementAt(i));
            buffer.append(">");
            i++;//skip
            buffer.append(data.elementAt(i));
            buffer.append("</option>");
        }

        return buffer.toString();
    }

    public MacroExpander() {
    }
    
    /**
     * Callers fill INTERNAL macro values through the returned table.
     */
    public Hashtable getMacros() {
		if (macros == null) {
			macros = new Hashtable();
		}
		return macros;
	}

}
