/*
 * Part of the server stand-in (see StubServer): a tiny JSON reader and writer, JDK only.
 * Objects read as StubServer.M, arrays as ArrayList, numbers as Long or Double.
 */
package com.jalbetro.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    /** Parses one JSON value; throws IllegalArgumentException (or an index exception) on malformed text. */
    static Object parse(String text) {
        Json j = new Json(text);
        Object v = j.value();
        if (j.skip() != 0) throw new IllegalArgumentException("bad JSON at " + j.i);
        return v;
    }

    /** Skips white space and returns the next character, 0 at the end. */
    private char skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i < s.length() ? s.charAt(i) : 0;
    }

    private void expect(char c) {
        if (skip() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
        i++;
    }

    private Object value() {
        char c = skip();
        if (c == '{' || c == '[') {
            Map<String, Object> m = c == '{' ? new StubServer.M() : null;
            List<Object> a = new ArrayList<>();
            i++;
            char end = c == '{' ? '}' : ']';
            while (skip() != end) {
                if (m != null) {
                    String k = (String) value();
                    expect(':');
                    m.put(k, value());
                } else {
                    a.add(value());
                }
                if (skip() != end) expect(',');
            }
            i++;
            return m != null ? m : a;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char d = s.charAt(i);
                if (d == '\\') {
                    d = s.charAt(++i);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else {
                        d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
                    }
                }
                b.append(d);
            }
            i++;
            return b.toString();
        }
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i)) {
                i += w.length();
                return w.equals("null") ? null : (Object) w.equals("true");
            }
        int st = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(st, i);
        return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON text. */
    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map, first = true;
            b.append(map ? '{' : '[');
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                if (!first) b.append(',');
                first = false;
                if (map) {
                    write(b, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    b.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                write(b, o);
            }
            b.append(map ? '}' : ']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            b.append('"');
        }
    }
}
