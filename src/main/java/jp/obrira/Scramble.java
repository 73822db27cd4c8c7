/*
 * Encrypts a file with AES under a key built from a passphrase, then decrypts the result again.
 * main takes the passphrase and path from the arguments and passes them to encryption. It writes
 * the ciphertext next to the input with an "_scr" suffix, hands that new file to the file-based
 * decryption, and writes the output with a "_dec" suffix. All three helpers build the key the same
 * way, so the byte-array overload of decryption works on what encryption produced.
 */
package jp.obrira;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Scramble {
	public Scramble(){
	}
	/**
	 * argv[0] is the passphrase and argv[1] the input path; both must be present or the array
	 * indexing throws.
	 */
	public static void main( String[] argv ) {
        String pass = argv[0];
	    String filename = argv[1];
	    //暗号化
	    byte[] enc = encryption(pass,filename);
	    // A null result means the input could not be read or encryption failed, so no file is
	    // written.
	    if (enc == null) {
	      return;
	    }
        //暗号化ファイル
        //出力ファイル設定
	    BufferedOutputStream fosenc = null;
	    //出力ファイル設定
	    try {
	      File f = new File(filename+"_scr");
	      fosenc = new BufferedOutputStream(new FileOutputStream(f));
	      fosenc.write(enc);
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      // The stream is closed here, before decryption below opens the same file, so the
	      // buffered ciphertext is flushed to disk first.
	      if (fosenc != null) {
	        try {
	          fosenc.close();
	        } catch (IOException e) {
	        }
	      }
	    }

	    //復号化
	    byte[] dec = decryption(pass,filename+"_scr");
        //復号化ファイル
	    BufferedOutputStream fosdec = null;
	    //出力ファイル設定
	    try {
	      // decryption read back the "_scr" file just written; its output goes to filename+"_dec",
	      // so a run leaves the input, "_scr" and "_dec" files side by side.
	      File f = new File(filename+"_dec");
	      fosdec = new BufferedOutputStream(new FileOutputStream(f));
	      fosdec.write(dec);
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      if (fosdec != null) {
	        try {
	          fosdec.close();
	        } catch (IOException e) {
	        }
	      }
	    }
	}

	  // 暗号化メソッド

	  public static byte[] encryption(String pass,String filename) {

	    byte[] raw = new byte[16];
	    byte[] password = null;

	        try {
				password = pass.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        // Copies the first min(pass.length(), 16) bytes of the UTF-8 passphrase into the
	        // 16-byte key, and the remaining bytes stay zero. For "secret" the key is its 6 bytes
	        // followed by 10 zero bytes, and a longer passphrase is cut at 16 bytes.
	        for(int i=0 ; i < pass.length() && i<raw.length; i++){
	             raw[i] = password[i];
	        }
	       //秘密鍵
	        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	        // 対象ファイル
	        byte[] buf = (byte[]) null;
	        try {
	          // The buffer is sized from the file length, cast to int, and filled by a single read
	          // call.
	          buf = new byte[(int)new File(filename).length()];
	          FileInputStream fis = new FileInputStream(filename);
	          fis.read(buf);
	          fis.close();

	        } catch (IOException e) {
	          System.out.println(e);
	          // A read failure returns null, which main uses as its signal to stop.
	          return null;
	        }

	        byte[] encrypted = null;

	        try {
	          // Any cipher failure is printed and leaves encrypted null, which is then returned.
	          Cipher cipher = Cipher.getInstance("AES");
	          // 暗号化モードに設定
	          cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	          // データを暗号化
	          encrypted = cipher.doFinal(buf);

	        } catch (Exception e) {
	          e.printStackTrace();
	        }
	    return encrypted;
	  }
	  /**
	   * Builds the key exactly as encryption does and applies it to the contents of filename;
	   * returns null when the cipher step throws.
	   */
	  public static byte[] decryption(String pass,String filename) {
		  byte[] decrypted = null;
		    byte[] raw = new byte[16];
		    byte[] password = null;
		        try {
					password = pass.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        for(int i=0 ; i < pass.length() && i<raw.length; i++){
		             raw[i] = password[i];
		        }
		       //秘密鍵
		        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

		        byte[] buf2 = (byte[]) null;
		        try {
		          buf2 = new byte[(int)new File(filename).length()];
		          FileInputStream fis = new FileInputStream(filename);
		          fis.read(buf2);
		          fis.close();
		        } catch (IOException e) {
		          // A read failure is only printed here, and execution still goes on to the cipher
		          // step.
		          System.out.println(e);
		        }

		        try {
		          Cipher cipher = Cipher.getInstance("AES");
		          // 復号化モードに設定
		          cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		          // データを復号化
		          decrypted = cipher.doFinal(buf2);
		        } catch (Exception e) {
		          e.printStackTrace();
		        }
			    return decrypted;
	  }
	  /**
	   * Decrypts bytes already in memory instead of a file, with the same key building as
	   * encryption.
	   */
	  public static byte[] decryption(String pass,byte[] buf2) {
		  byte[] decrypted = null;
		    byte[] raw = new byte[16];
		    byte[] password = null;
		        try {
					password = pass.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        for(int i=0 ; i < pass.length() && i<raw.length; i++){
		             raw[i] = password[i];
		        }
		       //秘密鍵
		        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		        try {
		          Cipher cipher = Cipher.getInstance("AES");
		          // 復号化モードに設定
		          cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		          // データを復号化
		          decrypted = cipher.doFinal(buf2);
		        } catch (Exception e) {
		          e.printStackTrace();
		        }
			    return decrypted;
	  }
}
