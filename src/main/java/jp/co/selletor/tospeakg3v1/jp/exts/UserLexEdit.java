/*
 * Edits a user dictionary that is held as a byte buffer, which native routines read and modify,
 * and keeps the backing file locked while the object is in use. The constructor either loads the
 * existing file into a buffer 300 bytes larger than the file or has the native side set up a fresh
 * 512-byte buffer. It then asks the native search for the current byte size and word count. add,
 * del, find and getFoundCount all work on that one buffer and copy the size and word count from
 * the counts array each native call fills. commit ends the session: it either writes the first
 * size bytes to a temporary file and renames that over the dictionary, or it releases the file and
 * deletes it if this object created it.
 */
package jp.co.selletor.tospeakg3v1.jp.exts;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

public class UserLexEdit {

	//---------- UserLexEdit CONSTANTS
	public final static int OUT_OF_MEMORY = -9;
	public final static int FILEIO_ERROR  = -8;
	public final static int NOENTRY	= -7;
	public final static int ENTRYSUM	      = -6;
	public final static int INVALID_YOMI  = -5;
	public final static int INVALID_MIDASHI = -4;
	public final static int IDENT_MIDASHI	= -3;
	public final static int SAME_MIDASHI	= -2;
	public final static int ERROR			= -1;
	public final static int SUCCESS		=  0;
	
	//---------- internal CONSTANTS
	//for TvsUdic
	private final static int TVSUDIC_ENTRYSUM      = -8;
	/**
	 * Status codes from the native routines; the public methods translate them into the public
	 * codes above, e.g. in add TVSUDIC_SAMEMIDASHI (-4) becomes SAME_MIDASHI (-2).
	 */
	private final static int TVSUDIC_FAILED        = -7;
	private final static int TVSUDIC_MEMORYSHORT   = -6;
	private final static int TVSUDIC_IDENTMIDASHI  = -5;
	private final static int TVSUDIC_SAMEMIDASHI   = -4;
	private final static int TVSUDIC_INVSIZE       = -3;
	private final static int TVSUDIC_INVINPUT      = -2;
	private final static int TVSUDIC_INVVAL        = -1;
	private final static int TVSUDIC_SUCCESS       =  0;
	private final static int TVSUDIC_NOENTRY       = -9;
	/**
	 * Sizes of the output byte arrays passed to TvsUdicGetWord for the headword, reading and
	 * conjugated reading.
	 */
	public final static int TVSUDIC_MIDASHIMAX	  = 63;//見出しバッファのバイト数
	public final static int TVSUDIC_YOMIMAX	 	  = 201;//読みバッファのバイト数
	public final static int TVSUDIC_NEWYOMIMAX	  = 285;//活用読みバッファのバイト数
	public final static int InitBufSize			  = 512; //初期バッファサイズ
	/**
	 * add checks this against count before inserting and returns ENTRYSUM once it is reached.
	 */
	public final static int MAXCOUNT              = 30000;//単語数MAX
	/**
	 * Charset used by find to decode the NUL-terminated bytes the native search writes.
	 */
	private final static String LANG_CHARSET 	= "Shift_JIS";	
	
	//---------- UserLexEdit members
	private int encodetype;				//暗号化タイプ
	private String passphrase;			//暗号化用パスワード
	public int count = 0;				//現在辞書に登録されている単語数
	/**
	 * Dictionary byte size; commit writes exactly this many bytes from udicbuf, so it must be
	 * refreshed after every change.
	 */
	public int size = 0;				//現在辞書のバイト数

	//---------- internal members
	private int sts = 0;				//ユーザ辞書編集I/F戻り値
	/**
	 * Capacity passed to the native calls; init and add keep it equal to udicbuf.length.
	 */
	private int udicbufsize = 0;		//ユーザ辞書バッファへの割り当てサイズ
	private byte[] udicbuf = null;		//ユーザ辞書バッファ
	/**
	 * When true, init starts an empty dictionary even if the file already exists.
	 */
	private boolean initflag = false;
	private String mDicFileName;			//ユーザ辞書ファイル名
	
	private Context mContext = null;
	private RandomAccessFile mFis = null;	//ユーザ辞書ファイルの参照
	private FileChannel mFileChannel;
	private FileLock mFileLock;

	/**
	 * Set by a flushing commit once the lock is released; after that add and del return ERROR,
	 * find returns null and getFoundCount returns 0.
	 */
	private boolean mCommitted = false;
	/**
	 * True only when init opened a file that did not exist, so a failed init or a non-flushing
	 * commit deletes it again.
	 */
	private boolean mNewFileCreate = false;

	/**
	 * A null or empty file name, or an encode type outside 0..4, is rejected with IOException
	 * before any file is touched; a null passphrase becomes "".
	 */
	public UserLexEdit(Context theContext, String arg_dicName, boolean arg_isNew, int arg_encodeType, String arg_passPhrase) throws IOException, OutOfMemoryException {
		if(arg_dicName == null)
			throw new IOException();

		mDicFileName = arg_dicName;

		if(mDicFileName.equals(""))
			throw new IOException();

		//暗号化タイプは0～4のみ
		if(arg_encodeType<0 || arg_encodeType >4)
			throw new IOException();
		try{
			encodetype  = arg_encodeType;
			initflag    = arg_isNew;
			passphrase  = (arg_passPhrase==null) ? "": arg_passPhrase;	
			mContext    = theContext;
			// Must run last, since init reads mDicFileName and initflag.
			init();
		}catch(OutOfMemoryException e){
			throw new OutOfMemoryException();
		}
	}
	
	//NDK関数定義
	/**
	 * TvsUdicGetWord ユーザ辞書単語検索
	 * udicbuf      	ユーザ辞書バイナリバッファ
	 * buffsize     	ユーザ辞書バッファのサイズ
	 * midashiFrom  	検索する見出し
	 * yomiFrom     	検索する読み
	 * newyomiFrom  	検索する活用読み
	 * midashi 		 	取得する見出し(TVSUDIC_MIDASHIMAXバイトまで)
	 * yomi			 	取得する読み  (TVSUDIC_YOMIMAXバイトまで)
	 * newyomi			取得する活用読み(TVSUDIC_NEWYOMIMAXバイトまで)
	 * getindex      	取得する単語インデックス
	 * counts			0:該当単語数 1:辞書のサイズ(バイト数) 2:登録済み単語数
	 */

	private static native int TvsUdicGetWord(byte[] udicbuf, int buffsize, 
								String midashiFrom, String yomiFrom, String newyomiFrom,
								final byte[] midashi, final byte[] yomi, final byte[] newyomi,
								long getindex, int[] counts);
	
	/**
	 * TvsUdicDelWord ユーザ辞書単語削除
	 * udicbuf		ユーザ辞書バイナリバッファ
	 * buffsize 		ユーザ辞書バッファのサイズ
	 * midashi			削除する単語の見出し
	 * counts 			0:削除後の辞書のサイズ(バイト数) 1:残りの単語数
	 */

	private static native int TvsUdicDelWord(byte[] udicbuf, int buffsize, String midashi, final int[] counts);
	
	/**
	 * TvsUdicPutWord ユーザ辞書単語追加処理
	 * udicbuf     	 		ユーザ辞書バイナリバッファ
	 * buffsize    			ユーザ辞書バッファのサイズ
	 * midashi		 		追加する単語の見出し
	 * yomi  				追加する単語の読み
	 * counts 				0:追加後の辞書のサイズ(バイト数) 1:現在追加されている単語数 
	 */

	private static native int TvsUdicPutWord(byte[] udicbuf, int buffsize, String midashi, String yomi, final int[] counts);
	
	/**
	 * TvsUdicInit0 ユーザ辞書初期化
	 * buff 			ユーザ辞書バイナリ配列
	 * size 			データサイズ
	 */
	private static native int TvsUdicInit0(byte[] buff, int size);

	/**
	 * ユーザ辞書単語形式チェック
	 * @param midashi 見出し
	 * @param direct 直読み
	 * @return SUCCESS, INVALID_MIDASHI, INVALID_YOMI
	 */
	private int WordFormatCheck(String midashi, String direct){
		// A separate scratch dictionary is used, so the trial insertions below never change the
		// real buffer.
		byte[] udicbuf0 = new byte[InitBufSize];

		//単語登録領域初期化
		TvsUdicInit0(udicbuf0,InitBufSize);

		int[] counts = {0,0};
		//見出し無しチェック
		if (midashi.length() != 0)
		{
			//見出し形式チェック
			//一時utmバッファーにセット
			sts = TvsUdicPutWord(udicbuf0, InitBufSize, midashi, "よみ", counts);

			switch (sts)
			{
			case TVSUDIC_INVINPUT:				//見出し登録不可単語
				return INVALID_MIDASHI;
			}
		}

		//直読み無しチェック
		if (direct.length() != 0)
		{
			//直読み形式チェック
			//一時utmバッファーにセット
			sts = TvsUdicPutWord(udicbuf0, InitBufSize, "みだし", direct, counts);

			// Same trial with a fixed headword, so only the reading can cause TVSUDIC_INVINPUT.
			switch (sts)
			{
			case TVSUDIC_INVINPUT:				//直読み登録不可単語
				return INVALID_YOMI;
			}
		}
		//正常終了
		return SUCCESS;
	}

	//native関数(NDK)定義
	static{
		// Loaded when the class is initialised, before any native method can run.
		System.loadLibrary("tospeakuserlex_JP");
	}

	private void init() throws IOException, OutOfMemoryException
	{
		File fileobj;
		try
		{
			//オブジェクトを生成
			fileobj = new File(mDicFileName);
			//ファイルが存在する場合、ファイルを読み込む
			if(initflag == false && fileobj.exists() && fileobj.length() > 0){
				// The 300 spare bytes match the threshold add uses before it grows the buffer.
				udicbufsize = (int) fileobj.length() + 300;//辞書ファイルサイズに合わせる
				udicbuf = new byte[udicbufsize];

				try {
					mFis = new RandomAccessFile(fileobj, "rw");
					mFileChannel = mFis.getChannel();
					// Exclusive lock over the whole file; tryLock returns null when another
					// program holds it, and that case is turned into OverlappingFileLockException.
					mFileLock = mFileChannel.tryLock(0, Long.MAX_VALUE, false);
					if (mFileLock == null) throw new OverlappingFileLockException();
					// Reads from the start of the file; the 300 bytes past the file's length stay
					// zero.
					mFileChannel.read(ByteBuffer.wrap(udicbuf));

				}catch( FileNotFoundException e ){
					//ファイルエラー
					throw new IOException();
				}catch( ClosedChannelException e ){
					throw new IOException();// File I/O error
				}catch( IOException e ){
					throw new IOException();// File I/O error
				}catch( IllegalArgumentException e ){
					throw new IOException();// File I/O error
				}catch( OverlappingFileLockException e ){
					// Kept as its own exception type so a caller can tell a lock conflict from an
					// I/O failure.
					throw new OverlappingFileLockException();// 他プロセスでファイルロック使用中
				}
				
			}else{
				//新規ユーザ辞書バッファの生成
				udicbufsize = InitBufSize;//初期バッファサイズ
				udicbuf = new byte[udicbufsize];

				//ユーザ辞書の初期化
				sts = TvsUdicInit0(udicbuf, udicbufsize);
				if(sts != TVSUDIC_SUCCESS)
					throw new IOException();

				try{
					// Checked before the "rw" open below, which creates the file if it is missing.
					mNewFileCreate = !fileobj.exists();

					mFis = new RandomAccessFile(fileobj, "rw");
					mFileChannel = mFis.getChannel();
					mFileLock = mFileChannel.tryLock(0, Long.MAX_VALUE, false);
					if (mFileLock == null) {
						throw new OverlappingFileLockException();
					}
				}catch( FileNotFoundException e ){
					throw new IOException();// file not found
				}
			}

			//現在のユーザ辞書をバッファから取得
			byte[] midashi = new byte[TVSUDIC_MIDASHIMAX];
			byte[] yomi    = new byte[TVSUDIC_YOMIMAX];
			byte[] newyomi = new byte[TVSUDIC_NEWYOMIMAX];
			int[] counts = {0, 0, 0};

			// An empty search at index 0 is used only for its counts: [1] is the byte size and [2]
			// the word count. NOENTRY is accepted because an empty dictionary is valid.
			sts = TvsUdicGetWord(udicbuf, udicbufsize, "", "", "", midashi, yomi, newyomi, 0, counts);

			size = counts[1];//現在のデータサイズ
			count = counts[2];//現在の単語数
			if(sts != TVSUDIC_SUCCESS && sts != TVSUDIC_NOENTRY)
				throw new IOException();
		}catch( OutOfMemoryError e ){
			// Each failure path closes the file, which also drops the lock, and removes a file
			// this object just created.
			closeOnInitFailure();
			throw new OutOfMemoryException();
		}catch( IOException e ){
			closeOnInitFailure();
			throw e;
		}catch( RuntimeException e ){
			closeOnInitFailure();
			throw e;
		}

	}

	/**
	 * Errors from close are swallowed so the original failure is the one rethrown.
	 */
	private void closeOnInitFailure() {
		try {
			if (mFis != null) mFis.close();
		} catch (IOException e) {
		}
		if (mNewFileCreate) new File(mDicFileName).delete();
	}

	/**
	 * ユーザ辞書エントリー 追加
	 * @param midashi
	 * @param yomi
	 * @return
	 */
	public int add(String midashi, String yomi){
		// After a flushing commit the buffer has been dropped, so edits are refused.
		if (mCommitted) return ERROR;

		//ユーザ辞書の追加
		try{
			int[] counts = {0, 0};//追加後の辞書のサイズ(バイト数) //現在追加されている単語数
			if(midashi == null || midashi.length() == 0 || yomi == null || yomi.length() == 0)
				return ERROR;

			//見出し、ヨミチェック
			sts = WordFormatCheck(midashi, yomi);

			if(sts == INVALID_MIDASHI)
				return INVALID_MIDASHI;

			if(sts == INVALID_YOMI)
				return INVALID_YOMI;

			//辞書登録語数チェック
			if(count >= MAXCOUNT)
				return ENTRYSUM;

			// Example: capacity 512 and size 250 gives 512 < 550, so capacity becomes 279512 and
			// the old bytes are copied over.
			if(udicbufsize < size + 300){//ユーザ辞書バッファの空きが300byte未満になったら、ユーザ辞書バッファを拡張する
				udicbufsize += 279000;
				byte[] utmbufs2 = new byte[udicbufsize];//辞書データ
				System.arraycopy(udicbuf, 0, utmbufs2, 0, udicbuf.length);
				udicbuf = utmbufs2;
			}

			//ユーザ辞書エントリーの追加
			sts = TvsUdicPutWord(udicbuf, udicbufsize, midashi, yomi, counts);
			// size and count are taken from counts only after the word is stored.
			if(sts == TVSUDIC_SAMEMIDASHI)
				return SAME_MIDASHI;

			if(sts == TVSUDIC_IDENTMIDASHI)
				return IDENT_MIDASHI;

			if(sts != TVSUDIC_SUCCESS)
				return ERROR;

			size = counts[0];	//追加後の辞書のサイズ
			count = counts[1];	//現在追加されている単語数

			return SUCCESS;

		}catch(OutOfMemoryError oe){
			return OUT_OF_MEMORY;
		}			
	}
	
	/**
	 * With flushfile the buffer is saved through a temporary file; without it changes are
	 * discarded. Either way the lock is released and the file closed, so the object cannot be
	 * reused.
	 */
	public int commit(boolean flushfile)
	{
		if (flushfile)
		{
			//ファイル更新
			String filename;
			try {
				filename = mDicFileName + ".temp_file";
				
		        FileOutputStream fos0 = new FileOutputStream(filename);
		        
		        try {
		        	fos0.write(udicbuf, 0, size);
		        	fos0.flush();
		        } finally {
		        	fos0.close();
		        }
		        
		        // The buffer is dropped as soon as it is written; no method may use udicbuf after
		        // this.
		        udicbuf = null;
		        
		        // Lock and handle are released before the original is deleted and replaced.
		        mFileLock.release();
		        mFis.close();
		        
		        File tempFile = new File(filename);
		        File file = new File(mDicFileName);
		        // The original is deleted before the rename. mCommitted is set even when the
		        // rename fails, because the lock and buffer are already gone.
		        file.delete();
		        if (!tempFile.renameTo(file)) {
		        	mCommitted = true;
		        	return FILEIO_ERROR;
		        }
		        
		        mCommitted = true;
		    } catch(FileNotFoundException fe) {
		    	return FILEIO_ERROR;
		    } catch(IOException ie) {
				return FILEIO_ERROR;
			}
		} else {
			try
			{
		        mFileLock.release();
		        mFis.close();
		        udicbuf = null;//メモリ開放
		        if (mNewFileCreate)
		        {
		        	//新規作成ファイルであれば、ファイルを削除する
		        	File file = new File(mDicFileName);
		        	file.delete();
		        }
			} catch (IOException ioe) {
				return FILEIO_ERROR;
			}
		}
		
		return SUCCESS;
	}

	/**
	 * ユーザ辞書エントリー　削除
	 * @param midashi
	 * @return
	 */
	public int del(String midashi)
	{
		// Refused after a flushing commit, as in add.
		if (mCommitted) return ERROR;

		try{
			int[] counts = {0, 0};//削除後の辞書のサイズ //現在登録されている単語数

			if(midashi == null || midashi.length() == 0)
				return ERROR;

			//見出し形式
			sts = WordFormatCheck(midashi, "");

			if(sts == INVALID_MIDASHI)
				return INVALID_MIDASHI;

			//該当無し返却
			sts = TvsUdicDelWord(udicbuf, udicbufsize, midashi, counts);
			if(sts == TVSUDIC_NOENTRY)
				return NOENTRY;

			if(sts != TVSUDIC_SUCCESS)
				return ERROR;

			size = counts[0];	//削除後の辞書のサイズ
			count = counts[1];	//残りの単語数

			return SUCCESS;

		}catch(OutOfMemoryError oe){
			return OUT_OF_MEMORY;
		}
	}

	/**
	 * Non-static inner class, so a UserLexEdit instance is needed to create one.
	 */
	public class UserLexItem
	{
		public String midashi;
		public String yomi;

		public UserLexItem(String midashi, String yomi) {
			this.midashi = midashi;
			this.yomi = yomi;
		}
	}

	public class OutOfMemoryException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Runs a first search to get the match count, then fetches each match by index; an empty
	 * dictionary gives an empty list, and a native failure or decoding error gives null.
	 */
	public List<UserLexItem> find(String findMidashi, String findYomi) throws OutOfMemoryException
	{
		if (mCommitted) return null;

		try
		{
			//条件指定無し場合のnullを除去
			String midashi = (findMidashi == null) ? "" : findMidashi;
			String yomi    = (findYomi == null) ? "" : findYomi;

			byte[] midashiBuf = new byte[TVSUDIC_MIDASHIMAX];
			byte[] yomiBuf    = new byte[TVSUDIC_YOMIMAX];
			byte[] newyomi = new byte[TVSUDIC_NEWYOMIMAX];

			int[] counts = {0, 0, 0};

			List<UserLexItem> oLexItem = new ArrayList<UserLexItem>(); 

			// The reading criterion is passed both as reading and as conjugated reading.
			sts = TvsUdicGetWord(udicbuf, udicbufsize, midashi, yomi, yomi, midashiBuf, yomiBuf, newyomi, 0, counts);

			int foundCount = counts[0];	//該当単語数
			size = counts[1];	//追加後の辞書のサイズ
			count = counts[2];	//現在追加されている単語数

			// Checked before the status, so an empty dictionary yields an empty list even on a
			// failure status.
			if (count == 0 ) return oLexItem;//0件の場合は、結果0件返却

			if(sts != TVSUDIC_SUCCESS && sts != TVSUDIC_NOENTRY)
				return null;
			
			long index = 0;
			while (index < foundCount)//該当単語数分ループします
			{
				// Repeats the same search with the same criteria, filling the buffers with the
				// index-th match.
				sts = TvsUdicGetWord(udicbuf, udicbufsize, midashi, yomi, yomi, midashiBuf, yomiBuf, newyomi, index, counts);

				if(sts != TVSUDIC_SUCCESS && sts != TVSUDIC_NOENTRY)
					return null;

				//検索結果を格納
				String foundMidashi;
				String foundYomi;
				try {
					String new_midashi = new String(midashiBuf, LANG_CHARSET);
					// Text is cut at the first NUL; if there is none, indexOf gives -1, substring
					// throws, and the catch below returns null.
					foundMidashi = new_midashi.substring(0, new_midashi.indexOf("\0"));
					// The returned reading is decoded from the conjugated-reading buffer, not from
					// yomiBuf.
					String new_yomi = new String(newyomi, LANG_CHARSET);
					foundYomi = new_yomi.substring(0, new_yomi.indexOf("\0"));
				}catch(UnsupportedEncodingException uee){
					return null;
				}
				
				UserLexItem li = new UserLexItem(foundMidashi, foundYomi);
				oLexItem.add(li);

				index++;
			}
			return oLexItem;

		}
		catch(OutOfMemoryError e){
			throw new OutOfMemoryException();
		}
		catch(Exception e){
			return null;
		}
	}
	/**
	 * Fetches only the match at indexnumber, as a list of at most one item; unlike the other find,
	 * exceptions from decoding are not caught here.
	 */
	public List<UserLexItem> find(String findMidashi, String findYomi, int indexnumber){
		if (mCommitted) { return null; }

		//条件指定無し場合のnullを除去
		String midashi = (findMidashi == null) ? "" : findMidashi;
		String yomi    = (findYomi == null) ? "" : findYomi;

		byte[] midashiBuf = new byte[TVSUDIC_MIDASHIMAX];
		byte[] yomiBuf    = new byte[TVSUDIC_YOMIMAX];
		byte[] newyomi = new byte[TVSUDIC_NEWYOMIMAX];
		
		int[] counts = {0, 0, 0};
		List<UserLexItem> oLexItem = new ArrayList<UserLexItem>();
		
		sts = TvsUdicGetWord(udicbuf, udicbufsize, midashi, yomi, yomi, midashiBuf, yomiBuf, newyomi, indexnumber, counts);

		// Only TVSUDIC_SUCCESS and TVSUDIC_NOENTRY continue. Every other status returns null.
		if(sts != TVSUDIC_SUCCESS && sts != TVSUDIC_NOENTRY){return null;}
		size = counts[1];
		count = counts[2];
		if (sts == TVSUDIC_NOENTRY){
			return oLexItem;//0件返却
		}else if(indexnumber > counts[0]) {//該当単語数を超える場合はNULL返却
			return null;
		}
		
		//検索結果を格納
		try {
			String new_midashi = new String(midashiBuf, LANG_CHARSET);
			midashi = new_midashi.substring(0, new_midashi.indexOf("\0"));
			String new_yomi = new String(newyomi, LANG_CHARSET);
			yomi = new_yomi.substring(0, new_yomi.indexOf("\0"));
		}catch(UnsupportedEncodingException uee){
			return null;
		}
		
		UserLexItem li = new UserLexItem(midashi, yomi);
		oLexItem.add(li);
		
		return oLexItem;
	}

	/**
	 * Returns the number of matches for the criteria. It gives 0 after commit, on a native failure
	 * or when nothing matches, and refreshes size and count otherwise.
	 */
	public long getFoundCount(String findMidashi, String findYomi)
	{
		if (mCommitted) return 0;

		//条件指定無し場合のnullを除去
		String midashi = (findMidashi == null) ? "" : findMidashi;
		String yomi    = (findYomi == null) ? "" : findYomi;
	
		byte[] midashiBuf = new byte[TVSUDIC_MIDASHIMAX];
		byte[] yomiBuf    = new byte[TVSUDIC_YOMIMAX];
		byte[] newyomi = new byte[TVSUDIC_NEWYOMIMAX];

		int[] counts = {0, 0, 0};

		sts = TvsUdicGetWord(udicbuf, udicbufsize, midashi, yomi, yomi, midashiBuf, yomiBuf, newyomi, 0, counts);

		if(sts != TVSUDIC_SUCCESS && sts != TVSUDIC_NOENTRY)
			return 0;

		size = counts[1];
		count = counts[2];

		//0件の場合
		if(sts == TVSUDIC_NOENTRY)
			return 0;
		
		return counts[0];
	}
}
