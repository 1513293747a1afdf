/*
 * Static helpers held in one class: reading typed values, lists and maps out of org.json objects,
 * string comparison, hashing and formatting, calendar arithmetic in the default time zone, and
 * file and HTTP transfers. The JSON getters follow one pattern: the plain and OrNull forms
 * delegate to an OrDefault form that turns a JSONException into the default, while list and map
 * getters test hasNonNull first and return a new empty collection. downloadFile opens its stream
 * through openStreamFollowingRedirects, which resolves 301 and 302 responses by hand, and every
 * stream is closed in a finally block. The nested cache is the only type that keeps state between
 * calls, memoizing removeAccents per instance.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tuple.Pair;

public class CommonUtils
{
   public static Long getLong( JSONObject _json, String _fieldName )
   {
      // Passing null as the default means a missing or non-numeric field yields null rather than
      // an exception.
      return getLongOrDefault( _json, _fieldName, null );
   }

   /**
    * Any JSONException from the lookup, raised when the key is missing or the value cannot be read
    * as a long, becomes the default; other exceptions still reach the caller.
    */
   public static Long getLongOrDefault( JSONObject _json, String _fieldName, Long _defaultValue )
   {
      try
      {
         return _json.getLong( _fieldName );
      }
      catch( JSONException jsone )
      {
         return _defaultValue;
      }
   }

   /**
    * True only when the key exists and its value is not JSON null; the list and map getters use it
    * so that both cases give an empty result instead of a JSONException.
    */
   public static boolean hasNonNull( @NonNull JSONObject _json, @NonNull String _fieldName )
   {
      return _json.has( _fieldName ) && !_json.isNull( _fieldName );
   }

   /**
    * Returns null when the field is missing or is not a JSON object, since getJSONObject throws
    * JSONException in both cases.
    */
   @Nullable
   public static JSONObject getJsonObjectOrNull( JSONObject _json, String _fieldName )
   {
      try
      {
         return _json.getJSONObject( _fieldName );
      }
      catch( JSONException jsone )
      {
         return null;
      }
   }

   @Nullable
   public static String getString( JSONObject _json, String _fieldName )
   {
      return getStringOrDefault( _json, _fieldName, null );
   }

   /**
    * Uses the same default-on-JSONException rule as getLongOrDefault; getString reaches it with a
    * null default.
    */
   public static String getStringOrDefault( JSONObject _json, String _fieldName, String _defaultValue )
   {
      try
      {
         return String.valueOf( _json.getString( _fieldName ) );
      }
      catch( JSONException jsone )
      {
         return _defaultValue;
      }
   }

   /**
    * Expects an array of two-element arrays, so [["a",1],["b",2]] gives the pairs (a,1) and (b,2).
    * A missing or JSON null field gives an empty list, but a malformed inner element throws
    * JSONException to the caller. Items past index 1 in an inner array are ignored.
    */
   public static List<Pair<String, Integer>> getStringIntPairs( JSONObject _json, String _fieldName )
   {
      if( !hasNonNull( _json, _fieldName ) )
      {
         return new ArrayList<>();
      }

      JSONArray jsonArray = _json.getJSONArray( _fieldName );
      List<Pair<String, Integer>> list = new ArrayList<>();

      for( int i = 0 ; i < jsonArray.length() ; i++ )
      {
         JSONArray pairJson = jsonArray.getJSONArray( i );

         Pair<String, Integer> pair = new Pair<>( pairJson.getString( 0 ), pairJson.getInt( 1 ) );

         list.add( pair );
      }

      return list;
   }

   /**
    * Keeps the array's order; an element that getString cannot read throws JSONException.
    */
   public static List<String> toStringList( JSONArray _jsonArray )
   {
      List<String> list = new ArrayList<>();

      for( int i = 0 ; i < _jsonArray.length() ; i++ )
      {
         String e = _jsonArray.getString( i );

         list.add( e );
      }

      return list;
   }

   /**
    * A missing or JSON null field gives a new empty list rather than null, so callers can iterate
    * without a check.
    */
   public static List<String> getStringList( JSONObject _json, String _fieldName )
   {
      if( !hasNonNull( _json, _fieldName ) )
      {
         return new ArrayList<>();
      }
      else
      {
         return toStringList( _json.getJSONArray( _fieldName ) );
      }
   }

   /**
    * Same shape as getStringIntPairs, but both members of each pair are read as strings.
    */
   public static List<Pair<String, String>> getStringPairs( JSONObject _json, String _fieldName )
   {
      if( !hasNonNull( _json, _fieldName ) )
      {
         return new ArrayList<>();
      }

      JSONArray jsonArray = _json.getJSONArray( _fieldName );
      List<Pair<String, String>> list = new ArrayList<>();

      for( int i = 0 ; i < jsonArray.length() ; i++ )
      {
         JSONArray pairJson = jsonArray.getJSONArray( i );

         Pair<String, String> pair = new Pair<>( pairJson.getString( 0 ), pairJson.getString( 1 ) );

         list.add( pair );
      }

      return list;
   }

   /**
    * Month names come from the default locale and are indexed by the zero-based MONTH field, so
    * January maps to months[0]. Only the first character is upper-cased, which matters for locales
    * with lower-case month names: "mars" becomes "Mars", followed by a space and the year.
    */
   public static String formatMonthYear( GregorianCalendar _selectedDate )
   {
      String[] months = new DateFormatSymbols().getMonths();

      String monthName = months[_selectedDate.get( Calendar.MONTH )];
      String monthYear = monthName + " " + _selectedDate.get( Calendar.YEAR );

      return toUpperCaseLocale( monthYear.substring( 0, 1 ) ) + monthYear.substring( 1 );
   }

   /**
    * Any failure reading the default locale falls back to "en".
    */
   public static String getDefaultLanguage()
   {
      try
      {
         return Locale.getDefault().getLanguage();
      }
      catch( Throwable t )
      {
         t.printStackTrace();
         return "en";
      }
   }

   public static TimeZone getUtcTimeZone()
   {
      return TimeZone.getTimeZone( "UTC" );
   }

   /**
    * null in gives null out; every Java runtime must support UTF-8, so the catch branch is not
    * expected to run.
    */
   @Nullable
   public static byte[] toUtf8Bytes( @Nullable String _str )
   {
      if( _str == null )
      {
         return null;
      }

      try
      {
         return _str.getBytes( "UTF-8" );
      }
      catch( UnsupportedEncodingException e )
      {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * The regex is greedy and removes everything from the first "http" up to the last "=". A full
    * watch address ending in "v=abc" therefore reduces to "abc", while a bare id without "http"
    * passes through unchanged.
    */
   public static String getYoutubeThumbnailUrl( String _contentId )
   {
      return "http://img.youtube.com/vi/" + _contentId.replaceAll( "http.*=", "" )
             + "/0.jpg";
   }

   /**
    * Integer.hashCode is the int value itself, so _int comes back unchanged.
    */
   public static int hashInt( int _int )
   {
      return Integer.valueOf( _int ).hashCode();
   }

   /**
    * Long.hashCode is (int)(value ^ (value >>> 32)), so 5 hashes to 5 and -1 hashes to 0.
    */
   public static int hashLong( long _long )
   {
      return Long.valueOf( _long ).hashCode();
   }

   public static int stringHashCodeOrZero( @Nullable String _str )
   {
      return _str == null ? 0 : _str.hashCode();
   }

   public static int hashCodeOrZero( Object _obj )
   {
      return _obj == null ? 0 : _obj.hashCode();
   }

   /**
    * null sorts before any string, and two nulls or the same reference give 0. When the
    * case-insensitive compare ties, compareTo breaks the tie so different strings never compare
    * equal: "A" against "a" gives 65 - 97 = -32, placing "A" first.
    */
   public static int compareStringsIgnoreCase( @Nullable String _str0, @Nullable String _str1 )
   {
      if( _str0 == _str1 )
      {
         return 0;
      }
      else if( _str0 == null )
      {
         return -1;
      }
      else if( _str1 == null )
      {
         return 1;
      }
      else
      {
         int ciCompare = _str0.compareToIgnoreCase( _str1 );

         return ciCompare != 0 ? ciCompare : _str0.compareTo( _str1 );
      }
   }

   /**
    * Each element is unboxed, so the list must hold no null.
    */
   public static int[] toIntArray( @NonNull List<Integer> list )
   {
      int[] ret = new int[list.size()];

      for( int i = 0 ; i < list.size() ; i++ )
      {
         ret[i] = list.get( i );
      }

      return ret;
   }

   /**
    * Equality depends on iteration order, so lists [1,2] and [2,1] are unequal; elements are
    * compared with objectsEqual, so null elements are allowed.
    */
   public static boolean collectionsEqual( @Nullable Collection<?> coll0, @Nullable Collection<?> coll1 )
   {
      if( coll0 == coll1 )
      {
         return true;
      }

      if( coll0 == null || coll1 == null )
      {
         return false;
      }

      // The size check comes first so that the second iterator cannot run out inside the loop.
      if( coll0.size() != coll1.size() )
      {
         return false;
      }

      Iterator coll0Iterator = coll0.iterator();
      Iterator coll1Iterator = coll1.iterator();

      while( coll0Iterator.hasNext() )
      {
         if( !objectsEqual( coll0Iterator.next(), coll1Iterator.next() ) )
         {
            return false;
         }
      }

      return true;
   }

   /**
    * Two nulls are equal, null never equals a non-null, and otherwise the first argument's equals
    * decides.
    */
   public static boolean objectsEqual( @Nullable Object _obj0, @Nullable Object _obj1 )
   {
      return _obj0 == _obj1 || (_obj0 != null && _obj1 != null && _obj0.equals( _obj1 ));
   }

   /**
    * Both values are scaled by 10^digits and rounded to the nearest long before comparing. With 2
    * digits, 1.234 and 1.2349 become 123 and 123 (equal); with 3 digits they become 1234 and 1235
    * (unequal).
    */
   public static boolean isDoubleLenientEqual( double _double0, double _double1, int _floatingDigits )
   {
      if( _floatingDigits < 0 )
      {
         throw new RuntimeException( "isDoubleLenientEqual - _floatingDigits cannot be negative" );
      }

      double amp = Math.pow( 10.0D, _floatingDigits );
      return Math.round( _double0 * amp ) == Math.round( _double1 * amp );
   }

   public static boolean isEmpty( String _str )
   {
      return _str == null || "".equals( _str );
   }

   public static boolean isBlank( @Nullable String _str )
   {
      // trim removes leading and trailing characters at or below U+0020, so " \t" counts as blank.
      return _str == null || isEmpty( _str.trim() );
   }

   public static boolean isEmail( String _email )
   {
      return _email != null && _email.length() > 2 && _email.matches( ".+@.+\\..+" );
   }

   /**
    * An empty list yields an empty string.
    */
   public static String joinStrings( @NonNull String _delimiter, @NonNull List<String> _list )
   {
      String[] array = new String[_list.size()];
      for( int i = 0 ; i < array.length ; i++ )
      {
         array[i] = _list.get( i );
      }

      return String.join( _delimiter, array );
   }

   /**
    * Lower-cases with the default locale, then NFD splits each accented letter into its base
    * letter plus combining marks, which the pattern deletes: "Café" becomes "cafe". Letters
    * without a decomposition, such as "ø", stay as they are.
    */
   public static String removeAccents( @Nullable String _accentedString )
   {
      if( _accentedString == null )
      {
         return null;
      }

      String lowered = toLowerCaseLocale( _accentedString );

      String nfdNormalizedString = Normalizer.normalize( lowered, Normalizer.Form.NFD );

      Pattern pattern = Pattern.compile( "\\p{InCombiningDiacriticalMarks}+" );

      return pattern.matcher( nfdNormalizedString ).replaceAll( "" );
   }

   /**
    * null is ignored, and any Throwable from close is printed, not rethrown, so the call can sit
    * in a finally block without hiding an earlier exception.
    */
   public static void closeQuietly( Closeable _closeable )
   {
      if( _closeable == null )
      {
         return;
      }

      try
      {
         _closeable.close();
      }
      catch( Throwable t )
      {
         t.printStackTrace();
      }
   }

   /**
    * Prepends zeros until the length is reached: (7, 3) gives "007". A number already at least as
    * long, such as (1234, 2), comes back unpadded.
    */
   public static String padWithZeros( int _input, int _desiredLength )
   {
      StringBuilder sb = new StringBuilder( Integer.toString( _input ) );

      while( sb.length() < _desiredLength )
      {
         sb.insert( 0, "0" );
      }

      return sb.toString();
   }

   /**
    * Uses the same null ordering as compareStringsIgnoreCase: null sorts first, and the same
    * reference gives 0.
    */
   public static <T> int compareNullSafe( Comparable<T> _t0, T _t1 )
   {
      if( _t0 == _t1 )
      {
         return 0;
      }
      else if( _t0 == null )
      {
         return -1;
      }
      else if( _t1 == null )
      {
         return 1;
      }
      else
      {
         return _t0.compareTo( _t1 );
      }
   }

   /**
    * Generic casts are erased at run time, so the loop never throws. An element of the wrong type
    * fails with ClassCastException only where the caller reads it as D. The result is a new list
    * and the input is left as it is.
    */
   @Nullable
   public static <S, D> List<D> castList( @Nullable List<S> _input )
   {
      if( _input == null )
      {
         return null;
      }

      List<D> newList = new ArrayList<>();

      for( S e : _input )
      {
         D cast = (D)e;

         newList.add( cast );
      }

      return newList;
   }

   /**
    * Joins with a comma and no space, so [1, 2] gives "1,2".
    */
   @NonNull
   public static <T> String joinWithComma( Collection<T> _list )
   {
      return join( _list, "," );
   }

   /**
    * Properties.load reads the bytes as ISO 8859-1 with backslash escapes. An IOException is
    * printed, and the properties object is returned anyway.
    */
   public static Properties parseProperties( String _propertiesString )
   {
      Properties properties = new Properties();

      try
      {
         properties.load( new ByteArrayInputStream( _propertiesString.getBytes() ) );
      }
      catch( IOException _ioe )
      {
         _ioe.printStackTrace();
      }

      return properties;
   }

   public static <T> String joinArrayWithComma( T[] _array )
   {
      List<T> list = new ArrayList<>();

      Collections.addAll( list, _array );

      return joinWithComma( list );
   }

   /**
    * A null _maxLength turns truncation off. An empty or null input, or a limit below 1, gives
    * just "…". Longer text is cut and "…" is appended, so ("abcdef", 3) gives "abc…", four
    * characters in all.
    */
   public static String ellipsize( String _input, @Nullable Integer _maxLength )
   {
      if( _maxLength == null )
      {
         return _input;
      }
      else if( isEmpty( _input ) || _maxLength < 1 )
      {
         return "…";
      }
      else
      {
         return _input.length() <= _maxLength ? _input : _input.substring( 0, _maxLength ) + "…";
      }
   }

   /**
    * A null or empty collection gives "". The separator goes only between elements: [1, 2, 3] with
    * "-" gives "1-2-3".
    */
   @NonNull
   public static <T> String join( Collection<T> _list, String _separator )
   {
      StringBuilder sb = new StringBuilder();

      if( _list == null || _list.isEmpty() )
      {
         return "";
      }

      Iterator<T> iter = _list.iterator();

      if( !iter.hasNext() )
      {
         return "";
      }

      sb.append( iter.next() );

      while( iter.hasNext() )
      {
         T t = iter.next();

         sb.append( _separator );
         sb.append( t.toString() );
      }

      return sb.toString();
   }

   /**
    * Returns null when the path is missing or is not a regular file, such as a directory;
    * readStreamToString closes the stream opened here.
    */
   @Nullable
   public static String readFileToString( File _file ) throws IOException
   {
      if( _file.isFile() )
      {
         return readStreamToString( new FileInputStream( _file ) );
      }

      return null;
   }

   /**
    * Loops until it gets a non-redirect response. On 301 or 302 the Location header is resolved
    * against the current URL, so relative locations work, and a new connection is opened.
    * HttpURLConnection follows redirects itself only within one protocol, so an http-to-https hop
    * arrives here as 301 or 302. Any other status ends the loop with the connection's content;
    * null or empty input returns null.
    */
   @Nullable
   private static InputStream openStreamFollowingRedirects( @Nullable String _url ) throws IOException
   {
      if( isEmpty( _url ) )
      {
         return null;
      }

      InputStream in;

      for( ; ; )
      {
         URL url = new URL( _url );

         HttpURLConnection httpClient = (HttpURLConnection)url.openConnection();

         httpClient.setInstanceFollowRedirects( true );

         int responseCode = httpClient.getResponseCode();

         if( responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP )
         {
            String location = httpClient.getHeaderField( "Location" );

            URL baseUrl = new URL( _url );

            _url = new URL( baseUrl, location ).toExternalForm();
         }
         else
         {
            in = (InputStream)httpClient.getContent();
            break;
         }
      }

      return in;
   }

   public static Class<?> getFirstTypeArgument( Class<?> _class )
   {
      return getSuperTypeArgument( _class, 0 );
   }

   /**
    * Null, empty or non-numeric input such as "12a" gives null instead of NumberFormatException.
    */
   @Nullable
   public static Long parseLongOrNull( @Nullable String _longStr )
   {
      try
      {
         return Long.parseLong( _longStr );
      }
      catch( Throwable t )
      {
         return null;
      }
   }

   /**
    * _class must directly extend a parameterized type with class arguments: for Foo extends
    * Base<String, Integer>, index 0 gives String.class and index 1 gives Integer.class. A raw
    * superclass fails the ParameterizedType cast, and a generic or type-variable argument fails
    * the Class cast.
    */
   public static Class<?> getSuperTypeArgument( Class<?> _class, int _n )
   {
      ParameterizedType parameterizedType = (ParameterizedType)_class.getGenericSuperclass();

      return (Class<?>)parameterizedType.getActualTypeArguments()[_n];
   }

   /**
    * store writes a "#" comment line for the empty comment and a timestamp line before the
    * key=value lines. The bytes are decoded with the platform default charset.
    */
   @NonNull
   public static String propertiesToString( Properties _properties )
   {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      try
      {
         _properties.store( bos, "" );
      }
      catch( IOException ioe )
      {
         ioe.printStackTrace();
      }

      return new String( bos.toByteArray() );
   }

   /**
    * Gives midnight, in the default time zone, of the day containing _epochMillis.
    */
   public static long toDayMillis( long _epochMillis )
   {
      GregorianCalendar gc = new GregorianCalendar();

      gc.setTimeInMillis( _epochMillis );

      return stripTime( gc );
   }

   /**
    * Automatic following is off so that a 3xx response stays visible and its Location header can
    * be read. For other responses the header is normally absent, which gives null. Any failure is
    * printed and also gives null.
    */
   private static String getRedirectLocation( String _url )
   {
      try
      {
         URL url = new URL( _url );

         HttpURLConnection httpClient = (HttpURLConnection)url.openConnection();

         httpClient.setInstanceFollowRedirects( false );

         httpClient.connect();

         // Reading the response code sends the request and loads the response headers before
         // Location is looked up.
         httpClient.getResponseCode();

         return httpClient.getHeaderField( "Location" );
      }
      catch( Throwable t )
      {
         t.printStackTrace();
         return null;
      }

   }

   /**
    * Keeps only year, month and day in the calendar's own time zone, so the result is local
    * midnight. The passed calendar is changed in place.
    */
   public static long stripTime( @NonNull GregorianCalendar _gc )
   {
      int year = _gc.get( Calendar.YEAR );
      int month = _gc.get( Calendar.MONTH );
      int dayOfMonth = _gc.get( Calendar.DAY_OF_MONTH );

      // The date fields are read before this call because clear() unsets every field; hour,
      // minute, second and millisecond then default to zero.
      _gc.clear();

      _gc.set( Calendar.YEAR, year );
      _gc.set( Calendar.MONTH, month );
      _gc.set( Calendar.DAY_OF_MONTH, dayOfMonth );

      return _gc.getTimeInMillis();
   }

   /**
    * An interrupt ends the sleep early. The exception is printed and the thread's interrupt flag
    * stays cleared, as Java clears it when throwing InterruptedException.
    */
   public static void sleepQuietly( long _millis )
   {
      try
      {
         Thread.sleep( _millis );
      }
      catch( InterruptedException ie )
      {
         ie.printStackTrace();
      }
   }

   /**
    * With a limit of 1 only one lookup runs: the result is the first response's Location if
    * present, otherwise the input itself.
    */
   public static String resolveRedirects( String _url )
   {
      return resolveRedirectsLimited( _url, 1 );
   }

   /**
    * Each pass asks for the redirect of the previous result. The loop stops when there is no new
    * location (ret equals prev), when ret is null, or when tries reaches _maxTries. With a limit
    * of 3 and a chain A to B to C, where C has no Location, the passes give B, C and C again, so C
    * is returned.
    */
   private static String resolveRedirectsLimited( String _url, int _maxTries )
   {
      int tries = 0;
      for( String prev = _url ; ; )
      {
         String location = getRedirectLocation( prev );

         String ret = location != null ? location : prev;

         ++tries;

         if( ret == null || ret.equals( prev ) || tries >= _maxTries )
         {
            return ret;
         }

         prev = ret;
      }
   }

   /**
    * Converts a day-of-week in Java's convention (Sunday = 1, Monday = 2, etc) to a
    * Monday-based index (Monday = 0, ..., Sunday = 6).
    */
   public static int toMondayBasedDay( int _dayOfWeek )
   {
      switch( _dayOfWeek )
      {
         case 1:
            return 6;
         case 2:
            return 0;
         case 3:
            return 1;
         case 4:
            return 2;
         case 5:
            return 3;
         case 6:
            return 4;
         case 7:
            return 5;
         default:
            // Values outside 1..7 map to Integer.MAX_VALUE rather than throwing, so callers must
            // check the result before using it as an index.
            return Integer.MAX_VALUE;

      }
   }

   /**
    * readLine accepts \n, \r or \r\n, and lines are rejoined with "\n" only between them, so
    * "a\r\nb\n" becomes "a\nb". Bytes are decoded with the default charset. The finally block
    * closes the reader, and with it _in, even when reading fails.
    */
   public static String readStreamToString( InputStream _in ) throws IOException
   {
      StringBuilder sb = new StringBuilder();

      BufferedReader br = new BufferedReader( new InputStreamReader( _in ) );

      try
      {
         String line = br.readLine();

         while( line != null )
         {
            sb.append( line );

            line = br.readLine();

            if( line != null )
            {
               sb.append( "\n" );
            }
         }
      }
      finally
      {
         br.close();
      }

      return sb.toString();
   }

   /**
    * The calendar starts at today, moves to _dayOfWeek within the current week, then steps one
    * day, so the value wraps: Saturday (7) gives Sunday (1).
    */
   public static int nextDayOfWeek( int _dayOfWeek )
   {
      GregorianCalendar gc = new GregorianCalendar();
      gc.set( Calendar.DAY_OF_WEEK, _dayOfWeek );
      gc.add( Calendar.DAY_OF_WEEK, 1 );
      return gc.get( Calendar.DAY_OF_WEEK );
   }


   /**
    * Splits on commas without trimming, and parsing stops at the first part that is not a number
    * while earlier values are kept: "1,x,3" gives [1], and "1, 2" gives [1] because " 2" has a
    * space. Null or "" gives an empty list.
    */
   public static List<Long> parseLongList( String _input )
   {
      List<Long> list = new ArrayList<>();

      if( _input == null || "".equals( _input ) )
      {
         return list;
      }

      try
      {
         String[] parts = _input.split( "," );

         for( String part : parts )
         {
            Long longInt = Long.valueOf( part );

            list.add( longInt );
         }
      }
      catch( Throwable t )
      {
         t.printStackTrace();
      }

      return list;
   }

   /**
    * Mirrors nextDayOfWeek: Sunday (1) gives Saturday (7).
    */
   public static int previousDayOfWeek( int _dayOfWeek )
   {
      GregorianCalendar gc = new GregorianCalendar();
      gc.set( Calendar.DAY_OF_WEEK, _dayOfWeek );
      gc.add( Calendar.DAY_OF_WEEK, -1 );
      return gc.get( Calendar.DAY_OF_WEEK );
   }

   /**
    * null gives "". Otherwise the UTF-8 bytes are hashed and each of MD5's 16 digest bytes becomes
    * two lowercase hex digits, 32 characters in all.
    */
   public static String md5Hex( String _input )
   {
      if( _input == null )
      {
         return "";
      }

      try
      {
         //Create MessageDigest object for MD5
         MessageDigest digest = MessageDigest.getInstance( "MD5" );


         byte[] bytes = digest.digest( _input.getBytes( "UTF-8" ) );

         //Convert the digest bytes to hexadecimal format
         StringBuilder sb = new StringBuilder( 2 * bytes.length );
         for( byte aByte : bytes )
         {
            // Masking with 0xff maps negative bytes to 0..255 so %02x never prints a sign-extended
            // value: byte -1 becomes "ff".
            sb.append( String.format( "%02x", aByte & 0xff ) );
         }

         return sb.toString();
      }
      catch( NoSuchAlgorithmException | UnsupportedEncodingException e )
      {
         //unexpected
         return "";
      }
   }

   /**
    * Accepts a JSON boolean, or an integer where 0 is false and any other value is true. A string
    * such as "true", any other type, and a missing key from get all throw JSONException.
    */
   public static Boolean getBoolean( JSONObject _json, String _fieldName )
   {
      Object obj = _json.get( _fieldName );

      if( obj instanceof Boolean )
      {
         return (Boolean)obj;
      }
      else if( obj instanceof Integer )
      {
         return !obj.equals( 0 );
      }
      else
      {
         throw new JSONException( "The field \"" + _fieldName + "\" could not be read as a Boolean" );
      }
   }

   @Nullable
   public static Integer getIntegerOrNull( JSONObject _json, String _fieldName )
   {
      return getIntegerOrDefault( _json, _fieldName, null );
   }

   @Nullable
   public static Boolean getBooleanOrNull( JSONObject _json, String _fieldName )
   {
      return getBooleanOrDefault( _json, _fieldName, null );
   }

   /**
    * Missing fields and unreadable values both end in the JSONException caught here, so both yield
    * the default.
    */
   public static Boolean getBooleanOrDefault( JSONObject _json, String _fieldName, Boolean _defaultValue )
   {
      try
      {
         return getBoolean( _json, _fieldName );
      }
      catch( JSONException jsone )
      {
         return _defaultValue;
      }
   }

   /**
    * null passes through; longer strings are cut to their first _maxLength characters with no
    * marker, unlike ellipsize.
    */
   public static String limitLength( String _str, int _maxLength )
   {
      if( _str == null )
      {
         return null;
      }
      else if( _str.length() > _maxLength )
      {
         return _str.substring( 0, _maxLength );
      }
      else
      {
         return _str;
      }
   }

   /**
    * An element that getInt cannot read as a number throws JSONException.
    */
   public static List<Integer> toIntegerList( JSONArray _jsonArray )
   {
      List<Integer> list = new ArrayList<>();

      for( int i = 0 ; i < _jsonArray.length() ; i++ )
      {
         Integer e = _jsonArray.getInt( i );

         list.add( e );
      }

      return list;
   }

   /**
    * String.split keeps empty parts between commas but drops trailing ones, and nothing is
    * trimmed: "a,,b," gives ["a", "", "b"].
    */
   public static List<String> splitCommaList( String _commaStr )
   {
      List<String> list = new ArrayList<>();

      if( _commaStr == null || "".equals( _commaStr ) )
      {
         return list;
      }

      try
      {
         Collections.addAll( list, _commaStr.split( "," ) );
      }
      catch( Throwable t )
      {
         t.printStackTrace();
      }

      return list;
   }

   public static List<Integer> getIntegerList( JSONObject _json, String _fieldName )
   {
      if( !hasNonNull( _json, _fieldName ) )
      {
         return new ArrayList<>();
      }
      else
      {
         return toIntegerList( _json.getJSONArray( _fieldName ) );
      }
   }

   /**
    * The calendar uses the default time zone and locale.
    */
   public static GregorianCalendar newCalendar( long _epochMillis )
   {
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTimeInMillis( _epochMillis );
      return gc;
   }

   public static List<Long> toLongList( JSONArray _jsonArray )
   {
      List<Long> list = new ArrayList<>();

      for( int i = 0 ; i < _jsonArray.length() ; i++ )
      {
         Long e = _jsonArray.getLong( i );

         list.add( e );
      }

      return list;
   }

   /**
    * Counts only hours and minutes in the default time zone, dropping seconds and milliseconds:
    * 13:45:30 gives 13 * 3600 + 45 * 60 = 49500.
    */
   public static long getTimeOfDaySeconds( long _epochMillis )
   {
      Calendar gc = new GregorianCalendar();
      gc.setTimeInMillis( _epochMillis );

      int hrs = gc.get( Calendar.HOUR_OF_DAY );
      int mins = gc.get( Calendar.MINUTE );

      return (hrs * 3600) + (mins * 60);
   }

   public static List<Long> getLongList( JSONObject _json, String _fieldName )
   {
      if( !hasNonNull( _json, _fieldName ) )
      {
         return new ArrayList<>();
      }
      else
      {
         return toLongList( _json.getJSONArray( _fieldName ) );
      }
   }

   /**
    * The result follows the device locale: under a Turkish locale "I" lowers to dotless "ı".
    */
   public static String toLowerCaseLocale( String _str )
   {
      return _str.toLowerCase( Locale.getDefault() );
   }

   /**
    * The TreeMap iterates in key order whatever the JSON order, and each value must be readable as
    * a string. A missing or JSON null field gives an empty map.
    */
   public static Map<String, String> getStringMap( JSONObject _json, String _fieldName )
   {
      Map<String, String> map = new TreeMap<>();

      if( !hasNonNull( _json, _fieldName ) )
      {
         return map;
      }

      JSONObject stringMap = _json.getJSONObject( _fieldName );

      Iterator<String> keys = stringMap.keys();

      while( keys.hasNext() )
      {
         String key = keys.next();

         map.put( key, stringMap.getString( key ) );
      }

      return map;
   }

   public static String toUpperCaseLocale( String _str )
   {
      return _str.toUpperCase( Locale.getDefault() );
   }

   /**
    * Reads the URL's content in 2048-byte chunks. Any exception, including a ClassCastException
    * when getContent returns something other than a stream, is printed and yields null, and the
    * finally block still closes the stream. Unlike downloadFile, no redirects are followed by hand
    * here.
    */
   public static byte[] downloadBytes( String _url )
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      InputStream in = null;

      try
      {
         in = (InputStream)new URL( _url ).getContent();

         int n;
         byte[] buf = new byte[2048];

         while( (n = in.read( buf )) != -1 )
         {
            baos.write( buf, 0, n );
         }
      }
      catch( Exception _ioe )
      {
         _ioe.printStackTrace();
         return null;
      }
      finally
      {
         if( in != null )
         {
            try
            {
               in.close();
            }
            catch( IOException ioe )
            {
               ioe.printStackTrace();
            }
         }
      }

      return baos.toByteArray();
   }

   /**
    * A missing field or non-numeric value gives the default.
    */
   @NonNull
   public static Double getDoubleOrDefault( JSONObject _json, String _fieldName, @NonNull Double _defaultValue )
   {
      try
      {
         return _json.getDouble( _fieldName );
      }
      catch( JSONException jsone )
      {
         return _defaultValue;
      }
   }

   public static Integer getIntegerOrDefault( JSONObject _json, String _fieldName, Integer _defaultValue )
   {
      try
      {
         return _json.getInt( _fieldName );
      }
      catch( JSONException jsone )
      {
         return _defaultValue;
      }
   }

   /**
    * Replaces any existing file at _path. The stream is closed in the finally block, and
    * exceptions from opening or writing reach the caller.
    */
   public static void writeFile( String _path, byte[] _content ) throws IOException
   {
      FileOutputStream fos = null;

      try
      {
         fos = new FileOutputStream( new File( _path ) );

         fos.write( _content );
      }
      finally
      {
         if( fos != null )
         {
            fos.close();
         }
      }
   }

   /**
    * Memoizes removeAccents per instance in an unbounded HashMap keyed by the exact input, so
    * "Café" and "CAFÉ" get separate entries holding the same value. HashMap is not synchronized,
    * so an instance must be used by one thread at a time.
    */
   public static class NormalizedStringCache
   {
      private final Map<String, String> cache;

      public NormalizedStringCache()
      {
         this.cache = new HashMap<>();
      }

      /**
       * null and "" return at once without touching the cache.
       */
      public String normalize( @Nullable String _str )
      {
         if( _str == null )
         {
            return null;
         }
         else if( "".equals( _str ) )
         {
            return "";
         }
         else
         {
            String normalized = this.cache.get( _str );

            // removeAccents never returns null for non-null input, so a null from get only means
            // the string is not cached yet.
            if( normalized == null )
            {
               normalized = removeAccents( _str );

               this.cache.put( _str, normalized );
            }

            return normalized;
         }
      }
   }

   /**
    * Returns the file only when the whole stream was copied, and null otherwise. If the path
    * already exists, createNewFile returns false and the exception leaves failed true and delete
    * false, so the existing file is kept. A null stream returns before any file is created.
    */
   public static File downloadFile( String _url, String _path )
   {
      boolean failed = true;
      boolean delete = false;
      InputStream in = null;
      FileOutputStream fos = null;
      File file = new File( _path );

      try
      {
         in = openStreamFollowingRedirects( _url );

         if( in == null )
         {
            return null;
         }

         if( !file.createNewFile() )
         {
            throw new RuntimeException( "Could not create file: " + file.getAbsolutePath() );
         }

         // only a file created here is removed again on failure
         delete = true;

         fos = new FileOutputStream( file );

         int n;
         byte[] buf = new byte[2048];

         while( (n = in.read( buf )) != -1 )
         {
            fos.write( buf, 0, n );
         }

         // failed is cleared only after the last chunk is written, so an exception at any earlier
         // step leads to the cleanup below.
         failed = false;
      }
      catch( Throwable t )
      {
         t.printStackTrace();
      }
      finally
      {
         if( in != null )
         {
            try
            {
               in.close();
            }
            catch( Throwable _ioe )
            {
               _ioe.printStackTrace();
            }
         }

         if( fos != null )
         {
            try
            {
               fos.close();
            }
            catch( Throwable t )
            {
               t.printStackTrace();
            }
         }
      }

      // Cleanup runs after the finally block has closed both streams, so the file is no longer
      // open when it is deleted. A failed delete is only printed.
      if( failed )
      {
         try
         {
            if( delete )
            {
               if( !file.delete() )
               {
                  throw new RuntimeException( "Could not delete file: " + file.getAbsolutePath() );
               }
            }
         }
         catch( Throwable t )
         {
            t.printStackTrace();
         }

         return null;
      }

      return file;
   }

   /**
    * The caller must hold _monitorObj's lock, as Object.wait requires, or
    * IllegalMonitorStateException is thrown. An interrupt ends the wait and is printed.
    */
   public static void waitQuietly( Object _monitorObj )
   {
      try
      {
         _monitorObj.wait();
      }
      catch( InterruptedException ie )
      {
         ie.printStackTrace();
      }
   }

   /**
    * A timeout of 0 waits with no limit, as Object.wait(0) does. The method returns on notify,
    * timeout or interrupt, with no way to tell which.
    */
   public static void waitQuietlyFor( Object _monitorObj, long _timeout )
   {
      try
      {
         _monitorObj.wait( _timeout );
      }
      catch( InterruptedException ie )
      {
         ie.printStackTrace();
      }
   }
}
