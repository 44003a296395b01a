package com.simple.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Schermata di gioco del puzzle
 */
public final class PuzzleFragment extends ListScreen implements GestureListener{
	/**
	 * La vista del puzzle
	 */
	PuzzleView view;
	/**
	 * L'immagine scelta per il puzzle
	 */
	Bitmap image;
	/**
	 * I vari pezzi
	 */
	PuzzlePiece[] pieces;
	/**
	 * L'ordine di disegno per i vari pezzi
	 */
	int[] order;
	/**
	 * Pincello usato per disegnare i pezzi
	 */
	Paint paint = new Paint();
	/**
	 * Formato delle bitmap dei pezzi
	 */
	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 * Il numero di righe
	 */
	int rows = 0;
	/**
	 * Il numero di colonne
	 */
	int cols = 0;
	/**
	 * Larghezza di un pezzo
	 */
	float pieceWidth;
	/**
	 * Altezza di un pezzo
	 */
	float pieceHeight;
	/**
	 * Lo spazio a sinistra dell'immagine intera
	 */
	float offsetX;
	/**
	 * Lo spazio in alto dell'immagine intera
	 */
	float offsetY;
	/**
	 * Larghezza della bitmap di un pezzo
	 */
	int tileBufferWidth;
	/**
	 * Altezza della bitmap di un pezzo
	 */
	int tileBufferHeight;
	/**
	 * Contatore per i gruppi di pezzi
	 */
	int groupCounter;
	/**
	 * Vero quando tutti i pezzi sono connessi
	 */
	boolean solved = false;
	/**
	 * Lo stile di una forma
	 */
	int shapeStyle = 1;
	/**
	 * [gestures] Il precedente punto in x
	 */
	float prevX;
	/**
	 * [gestures] Il precedente punto in y
	 */
	float prevY;
	/**
	 * Vero mentre si trascina la vista
	 */
	boolean panning = false;
	/**
	 * Vero mentre si trascina un pezzo
	 */
	boolean pieceGrabbed = false;
	/**
	 * Punto iniziale in x del trascinamento della vista
	 */
	float dragStartX;
	/**
	 * Punto iniziale in y del trascinamento della vista
	 */
	float dragStartY;
	/**
	 * Il pezzo che si sta trascinando
	 */
	int activeIndex;
	/**
	 * Distanza in x del tocco dall'origine del pezzo
	 */
	float grabX;
	/**
	 * Distanza in y del tocco dall'origine del pezzo
	 */
	float grabY;
	int animationTicks = 0;
	int animationIndex = 0;
	/**
	 * Fornisce l'immagine e lo stato salvato del puzzle
	 */
	PuzzleItem host;
	/**
	 * [gestures] The gesture handler
	 */
	private MultiTouchTracker gesture;
	/**
	 * Distingue un tocco breve da un trascinamento
	 */
	private ClickDelayHandler clickDelay = new ClickDelayHandler();

	/**
	 * Crea un nuovo oggetto
	 * @param item
	 *            Fornisce l'immagine e lo stato del puzzle
	 */
	public PuzzleFragment(PuzzleItem item) {
		host = item;
		// Bitmap filtering smooths the image when it is drawn into piece buffers.
		paint.setFilterBitmap(true);
		gesture = new MultiTouchTracker(this);
	}

	/**
	 * Inizializza il puzzle
	 * @return true se il puzzle è pronto
	 */
	public final boolean initBoard() {
		// Carica l'immagine
		image = host.loadBitmap();
		// No image: returns false before anything else changes. When host.restoreState succeeds,
		// the random board is skipped and rows, cols, pieces and order come from the saved state.
		if (image == null) {
			return false;
		}
		animationIndex = 0;

		// Prepara il tavolo da gioco
		boolean restored = host.restoreState(this);
		if (!restored) {

			// Nessuno stato salvato: crea un nuovo puzzle
			int defaultColumns = 5;
			int defaultRows = 5;

			// Trova le righe ideali in base alla dimensione dell'immagine
			int[] sizes = defaultSizes;
			// Levels 1 and 2 use their own tables; any other level uses defaultSizes.
			if (host.level == 1) {
				sizes = sizesMode1;
			} else if (host.level == 2) {
				sizes = sizesMode2;
			}

			// La forma dell'immagine originale
			float bestDiff = 100000.0f;
			float sourceRatio = (float) image.getWidth()
					/ (float) image.getHeight();
			int numSizes = sizes.length / 2;
			// Each size table holds column/row pairs. Every pair is tried both ways; the
			// orientation whose columns/rows ratio is nearest the image's width/height wins, and
			// ties keep the earlier one. bestDiff starts far above any real difference, so the
			// first pair always counts. Example: 800x600 (1.333) with defaultSizes picks 5 columns
			// by 4 rows (1.25, off by 0.083).
			for (int i = 0; i < numSizes; i++) {
				float ratioX = (float) sizes[i * 2]
						/ (float) sizes[i * 2 + 1];
				float ratioY = (float) sizes[i * 2 + 1]
						/ (float) sizes[i * 2];

				// Trova la differeze tra le righe e la forma
				float diffX = Math.abs(ratioX - sourceRatio);
				float diffY = Math.abs(ratioY - sourceRatio);

				// See if this is the best so far
				if (diffX < bestDiff) {
					defaultColumns = sizes[i * 2];
					defaultRows = sizes[i * 2 + 1];
					bestDiff = diffX;
				}
				if (diffY < bestDiff) {
					defaultColumns = sizes[i * 2 + 1];
					defaultRows = sizes[i * 2];
					bestDiff = diffY;
				}
			}

			// Usa queste dimensioni
			cols = defaultColumns;
			rows = defaultRows;

			// Crea l'array dei pezzi ed inizializza
			pieces = new PuzzlePiece[rows * cols];
			int numPieces = rows * cols;
			// Integer division, then the smaller side is used for both, so cells are square:
			// 800x600 at 5x4 gives 160 and 150, both become 150.
			float cellWidth = image.getWidth() / cols;
			float cellHeight = image.getHeight() / rows;
			if (cellWidth < cellHeight) {
				cellHeight = cellWidth;
			} else {
				cellWidth = cellHeight;
			}

			// Area in cui disporre i pezzi
			float spreadX = image.getWidth() * 1.3f;
			float spreadY = image.getHeight() * 1.3f;
			int spread;
			// Random positions fall in a square whose side is 1.3 times the longer image side.
			if (spreadX <= spreadY) {
				spread = (int) spreadY;
			} else {
				spread = (int) spreadX;
			}

			// Posizione random
			for (int i = 0; i < numPieces; i++) {
				// Crea un pezzo
				pieces[i] = new PuzzlePiece();

				// Orientamento casuale degli incastri
				pieces[i].rightTabOut = RandomUtil.nextInt(2) != 0;
				pieces[i].bottomTabOut = RandomUtil.nextInt(2) != 0;

				// Trova un punto che non sovrappone un altro pezzo
				float newX = 0.0f;
				float newY = 0.0f;
				boolean overlaps = false;

				// Up to five random points are tried; one within 0.75 cells of any earlier piece
				// is rejected, and if all five collide the last one is kept anyway.
				for (int attempt = 0; attempt < 5; attempt++) {
					// Trova un punto random
					newX = RandomUtil.nextInt(spread);
					newY = RandomUtil.nextInt(spread);
					overlaps = false;
					for (int y = 0; y < i; y++) {
						if (newX >= (pieces[y].x - cellHeight * 0.75f)
								&& newX <= (pieces[y].x + cellHeight * 0.75f)
								&& newY >= (pieces[y].y - cellWidth * 0.75f)
								&& newY <= (pieces[y].y + cellWidth * 0.75f)) {
							overlaps = true;
							break;
						}
					}
					// OK?
					if (!overlaps) {
						break;
					}
				}

				// Memorizza questo pezzo nella posizione trovata
				int col = i % cols;
				int row = i / cols;
				pieces[i].x = newX;
				pieces[i].y = newY;
				// Rotation counts quarter turns, 0 to 3.
				pieces[i].rotation = RandomUtil.nextInt(4);

				// When App.easyLayout is set, pieces are laid out in grid order with a 10% gap and
				// no rotation instead.
				if (App.easyLayout) {
					// Risistema i pezzi per facilitare il gioco
					pieces[i].x = col * 1.1f * cellHeight;
					pieces[i].y = row * 1.1f * cellHeight;
					pieces[i].rotation = 0;
				}

				// Reset pezzi connessi
				pieces[i].group = 0;
				// Every piece starts ungrouped; previousGroup keeps the previous group number for
				// alignGroup.
				pieces[i].previousGroup = 0;
			}

			// reset contatore
			groupCounter = 0;

			// stile dei pezzi
			shapeStyle = 1;

			// Random shapes?
			if (shapeStyle == 0) {
				shapeStyle = RandomUtil.nextInt(11) + 1;
			}
		}

		// Calcola layout
		if (!layoutTiles()) {
			return false;
		}

		// Crea array dei pezzi
		int count = rows * cols;
		// A new board draws in piece order 0..count-1; a restored one keeps its saved stacking.
		// The following checkSolved(false) leaves stats untouched when loading.
		if (!restored) {
			order = new int[count];
			for (int i = 0; i < count; i++) {
				order[i] = i;
			}
		}

		// Controlla se il problema e' stato risolto
		checkSolved(false);

		return true;
	}

	/**
	 * Crea il fragment
	 * @param inflater
	 *            Il layout inflater
	 * @param container
	 *            Il contenitore padre
	 * @return the View
	 */
	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container) {
		// Crea la vista dal layout
		View view = inflater.inflate(LayoutIds.puzzleScreen, container, false);
		// Trova l'area di disegno del puzzle
		this.view = (PuzzleView) view.findViewById(ViewIds.puzzleView);
		// Passa quetsa vista al fragment
		this.view.board = this;
        // Triggera il ricalcolo del sistema display
        App.currentActivity().loadScreenSize(App.screenSize);
		// Torna la vista fragment
		return view;
	}

	/**
	 * Salva lo stato del puzzle
	 */
	private void saveBoard() {
			host.saveState(this);
	}

	/**
	 * A partire da 0 e salendo fino a 100
	 */
	final int getProgress() {
		// Each group counts once and each loose piece counts as its own group. Result is 100 - 100
		// * groups / count, kept within 1..99, except 0 when nothing is joined and 100 when one
		// group remains. Example: 20 pieces in 5 groups gives 75.
		int count = rows * cols;

		// Conta il numero di gruppi
		int groups = 0;
		// Conta ogni pezzo
		for (int i = 0; i < count; i++) {
			// Controllalo
			if (pieces[i].group != 0) {
				// Controlla i pezzi precedenti per vedere se il gruppo è già contato
				boolean match = false;
				for (int n = 0; n < i; n++) {
					// Controlla se questo è nel gruppo di un certo pezzo
					if (pieces[i].group == pieces[n].group) {
						match = true;
						break;
					}
				}
				// E' un gruppo non ancora contato?
				if (!match) {
					groups++;
				}
			} else {
				groups++;
			}
		}

		// Calcola il progresso
		int progress = 0;
		if (groups == count) {
			progress = 0;
		} else if (groups == 1) {
			progress = 100;
		} else {
			progress = 100 - (100 * groups / count);
			if (progress > 99) {
				progress = 99;
			}
			if (progress <= 0) {
				progress = 1;
			}
		}
		return progress;
	}

	/**
	 * Layout dei pezzi
	 */
	private boolean layoutTiles() {
		// Any exception thrown while laying out makes this return false.
		boolean checker = false;

		try {
			// Vista utilizzata per fare un renderer
			Canvas canvas = new Canvas();

			// Dimensione di una tessera
			pieceWidth = image.getWidth() / cols;
			pieceHeight = image.getHeight() / rows;
			// Integer division drops leftover pixels. Pieces become square on the smaller side and
			// the spare image is split evenly: 800x600 at 5 columns by 4 rows gives 160x150, so
			// pieces are 150x150 and offsetX = (10 * 5) / 2 = 25.
			if (pieceWidth < pieceHeight) {
				offsetY = (pieceHeight - pieceWidth) * rows / 2.0f;
				pieceHeight = pieceWidth;
			} else {
				offsetX = ((pieceWidth - pieceHeight) * cols) / 2.0f;
				pieceWidth = pieceHeight;
			}

			// The buffer is one third larger than the piece, leaving one sixth on every side for
			// tabs: a 150 piece gets a 200 buffer with 25 on each side.
			tileBufferWidth = (int) (pieceWidth * 4.0f / 3.0f);
			tileBufferHeight = (int) (pieceHeight * 4.0f / 3.0f);

			// Rifai le bitmap di tutti i pezzi
			int count = rows * cols;
			for (int i = 0; i < count; i++) {
				// reset bitmap
				drawPiece(canvas, i);
			}

			// OK
			checker = true;
		} catch (Exception ex) {
		}
		return checker;
	}

	/**
	 * Crea l'immagine per il pezzo
	 * @param canvas
	 *            Il canvas source
	 * @param n
	 *            Il N del pezzo
	 */
	private void drawPiece(Canvas canvas, int n) {
		// Ricicla la bitmap precedente
		if (pieces[n].bitmap != null) {
			// Every re-layout or snap rebuilds the piece, so the old bitmap is recycled before a
			// new one replaces it.
			pieces[n].bitmap.recycle();
		}

		// Alloca una bitmap temp per disegnare questo pezzo
		pieces[n].bitmap = Bitmap.createBitmap(tileBufferWidth, tileBufferHeight, bitmapConfig);
		canvas.setBitmap(pieces[n].bitmap);

		// Posizione per disegnare questo pezzo
		int y = n / cols;
		int x = n % cols;

		// Contiene questo pezzo una connessione?
		int connect = pieces[n].group;

		// Imposta quali lati del pezzo sono naturali
		int iTop = 0;
		// group holds the group number, 0 meaning no group. A side gets no tab (0) on the board
		// border or when the neighbour shares this piece's group.
		if (y > 0) {
			// Il pezzo al di sopra è nel gruppo?
			if (connect == 0 || !(connect == pieces[n - cols].group)) {
				// The piece above sets this edge from its bottomTabOut flag, with the sign opposite
				// to its own bottom edge, so both sides of a seam fit: bottomTabOut true gives -1
				// under the upper piece and +1 on top of this one.
				if (pieces[n - cols].bottomTabOut) {
					iTop = 1;
				} else {
					iTop = -1;
				}
			}
		}

		// Imposta quali lati del pezzo sono naturali
		int iRight = 0;
		if (x < (cols - 1)) {
			if (connect == 0 || !(connect == pieces[n + 1].group)) {
				if (pieces[n].rightTabOut) {
					iRight = -1;
				} else {
					iRight = 1;
				}
			}
		}

		// Imposta quali lati del pezzo sono naturali
		int iBottom = 0;
		if (y < (rows - 1)) {
			if (connect == 0 || !(connect == pieces[n + cols].group)) {
				if (pieces[n].bottomTabOut) {
					iBottom = -1;
				} else {
					iBottom = 1;
				}
			}
		}

		// Imposta quali lati del pezzo sono naturali
		int iLeft = 0;
		if (x > 0) {
			if (connect == 0 || !(connect == pieces[n - 1].group)) {
				// Same rule sideways: the left neighbour's rightTabOut flag sets this edge with the
				// sign opposite to that neighbour's right edge.
				if (pieces[n - 1].rightTabOut) {
					iLeft = 1;
				} else {
					iLeft = -1;
				}
			}
		}

		// Convert to a Path
		Path path = PiecePath.createPiecePath(pieceWidth, pieceHeight, iTop,
				iRight, iBottom, iLeft, shapeStyle);

		// Disegnalo
		canvas.save();
		canvas.clipPath(path);

		float localOffsetX = (pieceWidth / 6.0f);
		float localOffsetY = (pieceHeight / 6.0f);

		// Shifts the image so this piece's cell lands at (pieceWidth/6, pieceHeight/6) in the
		// buffer. Example: column 2, row 1, piece 150, offsetX 25 draws at (25 - 300 - 25, 25 -
		// 150) = (-300, -125).
		canvas.drawBitmap(image, localOffsetX - (pieceWidth * x) - offsetX,
				localOffsetY - (pieceHeight * y) - offsetY, paint);
		canvas.restore();

		// Accentua
		Paint insetPaint = new Paint();
		insetPaint.setAntiAlias(true);
		insetPaint.setStyle(Paint.Style.STROKE);
		insetPaint.setStrokeCap(Paint.Cap.ROUND);
		insetPaint.setStrokeJoin(Paint.Join.ROUND);
		insetPaint.setStrokeWidth(2f);
		insetPaint.setColor(1073741824);

		// Outlines go on board-border sides and on sides that still have a tab; sides joined
		// inside a group stay unmarked. Side codes are 0 top, 1 right, 2 bottom, 3 left.
		if ((y == 0) || (iTop != 0)) {
			Path shadowPath = PiecePath.createEdgePath(pieceWidth, pieceHeight,
					0, iTop, shapeStyle);
			canvas.drawPath(shadowPath, insetPaint);
		}
		if ((x == (cols - 1)) || (iRight != 0)) {
			Path shadowPath = PiecePath.createEdgePath(pieceWidth, pieceHeight,
					1, iRight, shapeStyle);
			canvas.drawPath(shadowPath, insetPaint);
		}
		if ((y == (rows - 1)) || (iBottom != 0)) {
			Path shadowPath = PiecePath.createEdgePath(pieceWidth, pieceHeight,
					2, iBottom, shapeStyle);
			canvas.drawPath(shadowPath, insetPaint);
		}
		if ((x == 0) || (iLeft != 0)) {
			Path shadowPath = PiecePath.createEdgePath(pieceWidth, pieceHeight,
					3, iLeft, shapeStyle);
			canvas.drawPath(shadowPath, insetPaint);
		}
	}

	/**
	 * Disegna i pezzi
	 * @param g
	 *            Il canvas
	 */
	final void drawPieces(Canvas g) {
		// Disegna ogni pezzo, fermandosi al primo errore
		int count = rows * cols;
		// Pieces are drawn in stacking order, so the last entry ends on top; the first exception
		// stops the rest of the frame.
		for (int i = 0; i < count; i++) {
			try {
				pieces[order[i]].draw(g, view);
			} catch (Exception ex) {
				break;
			}
		}
	}

	/**
	 * Controlla se tutti i pezzi sono connessi
	 */
	private void checkSolved(boolean updateStats) {

		// Ignora se il primo pezzo non è in un gruppo
		int last = pieces[0].group;
		// Solved means every piece shares pieces[0]'s group; a loose first piece already rules
		// that out.
		if (last == 0) {
			solved = false;
			return;
		}

		// controlla se questo pezzo è uguale al valore corrente. Se sì, continua.
		int count = rows * cols;
		for (int i = 1; i < count; i++) {
			if (last != pieces[i].group) {
				solved = false;
				return;
			}
		}

		// Aggiorna le stats
		if (updateStats) {
			// Segna come completo
			if (!solved) {
				// Incrementa i puzzle completati per questa difficoltà
				String stats = "difficulty" + host.level;
				// Stats rise only on the change from unsolved to solved, which is why solved is
				// set after this test; repeated checks on a finished board add nothing. commit
				// writes synchronously.
				SharedPreferences all = App.instance.getSharedPreferences("achiv",
						Context.MODE_PRIVATE);
				int achievement = all.getInt(stats, 0);
				achievement++;
				all.edit().putInt(stats, achievement).commit();

				App.addFullVersionEntry();
			}
		}

		// Tutti i pezzi sono connessi
		solved = true;
	}

	/**
	 * Trascina la vista
	 * @param e
	 *            Il touch event
	 */
	private void panView(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		float px = view.toPuzzleX(x);
		float py = view.toPuzzleY(y);
		// The shift is measured from the touch-down point in puzzle space, and the view moves the
		// opposite way so that point stays under the finger.
		float shiftX = px - this.dragStartX;
		float shiftY = py - this.dragStartY;
		view.pan(-shiftX, -shiftY);
	}

	/**
	 * Porta un pezzo davanti agli altri
	 * @param index
	 *            La posizione del pezzo
	 */
	private void bringToFront(int index) {
		// Conserva l'intero di questo pezzo
		int temp = order[index];

		// Muovi tutti i pezzi di uno spazio in più dopo questo
		int count = rows * cols;
		// index is a slot in order, not a piece number. Example: order {0,1,2,3} with index 1
		// becomes {0,2,3,1}.
		for (int i = index + 1; i < count; i++) {
			order[i - 1] = order[i];
		}

		// VAnno messi in cima
		order[count - 1] = temp;
	}

	/**
	 * Combina i gruppi
	 * @param n1
	 *            Il primo pezzo
	 * @param n2
	 *            Il secondo pezzo
	 */
	private void mergeGroups(int n1, int n2) {
		// Group numbers come from groupCounter and are never reused. When both pieces are grouped,
		// every member of n1's group takes n2's number and keeps the old one in previousGroup,
		// which alignGroup compares to find pieces whose edges changed.
		if (pieces[n2].group == 0 && pieces[n1].group == 0) {
			// Crea un nuovo gruppo
			groupCounter++;

			// entrambi connessi
			pieces[n2].group = groupCounter;
			pieces[n1].group = groupCounter;
		} else if (pieces[n2].group == 0) {
			// Se questo non è connesso, usa l'altro valore
			pieces[n2].group = pieces[n1].group;
		} else if (pieces[n1].group == 0) {
			// Se questo non è connesso, usa l'altro valore
			pieces[n1].group = pieces[n2].group;
		} else {
			// Entrambi sono connessi, combina i gruppi
			int count = rows * cols;
			int c = pieces[n1].group;
			for (int i = 0; i < count; i++) {
				// controlla se il pezzo è nel gruppo di n1
				if (pieces[i].group == c) {
					// Memorizza il gruppo precedente e passa al gruppo di n2
					pieces[i].previousGroup = pieces[i].group;
					pieces[i].group = pieces[n2].group;
				}
			}
		}
	}

	/**
	 * Sistema i pezzi
	 * @param index
	 *            L'index del pezzo da sistemare
	 */
	private void placePiece(int index) {
		// Il pezzo è in un gruppo?
		if (pieces[index].group == 0) {
			// usa semplicemente il valore assegnato
			snapNeighbors(index);

			// Controlla se il problema è stato risolto
			checkSolved(true);
		} else {
			// Sistema tutti i vicini
			int count = rows * cols;
			// A grouped piece checks the neighbours of every member, so any edge of the group can
			// snap; a loose piece checks only its own four.
			int group = pieces[index].group;
			for (int i = 0; i < count; i++) {
				if (pieces[i].group == group) {
					snapNeighbors(i);
				}
			}

			// Controlla se il problema è stato risolto
			checkSolved(true);
		}
	}

	/**
	 * Sistema il pezzo selezionato nel gruppo a cui deve andare
	 * @param index
	 *            L'index del pezzo preso
	 */
	private void snapNeighbors(int index) {
		// Trova la posizione del pezzo
		int x = index % cols;
		int y = index / cols;

		// Controlla tutti i vicini
		boolean changed = false;

		// a sinistra?
		if (x > 0) {
			// Arguments are always (left, right) or (upper, lower); the second one is moved next
			// to the first, even when it is the neighbour rather than this piece.
			if (trySnapRow(y * cols + x - 1, index)) {
				changed = true;
			}
		}

		// A destra?
		if (x < (cols - 1)) {
			if (trySnapRow(index, y * cols + x + 1)) {
				changed = true;
			}
		}
		// Sopra?
		if (y > 0) {
			if (trySnapColumn((y - 1) * cols + x, index)) {
				changed = true;
			}
		}

		// Al di sotto?
		if (y < (rows - 1)) {
			if (trySnapColumn(index, x + (y + 1) * cols)) {
				changed = true;
			}
		}

		// Disegna il pezzo se è cambiato
		if (changed) {
			// Allinea il gruppo
			alignGroup(index);

			// Disegna un solo pezzo invece di chiamare un disegno completo.
			Canvas canvas = new Canvas();
			// alignGroup lines up the merged group around this piece but skips the piece itself,
			// so it is redrawn here.
			drawPiece(canvas, index);
		}
	}

	/**
	 * Fai lo snap di due pezzi insieme
	 * @param n1
	 *            Il pezzo a sinistra
	 * @param n2
	 *            Il pezzo a destra
	 */
	private boolean trySnapRow(int n1, int n2) {
		// Già nello stesso gruppo?
		boolean match = false;
		// Already in the same group: nothing to snap.
		if (pieces[n1].group != 0 && pieces[n2].group == pieces[n1].group) {
			return false;
		}

		// Controlla che abbiano la stessa rotazione
		if (pieces[n2].rotation == pieces[n1].rotation) {
			// Snapping needs equal rotation and both offsets within 1/8 of a piece. The expected
			// place of n2 turns with the rotation: right of n1 at 0, below at 1, left at 2, above
			// at 3. Example: n1 at (100,100), n2 at (260,95), piece 150, rotation 0: offsets -10
			// and 5 are inside 18.75, so n2 moves to (250,100).
			if (pieces[n2].rotation == 0) {
				// Controlla la distanza tra i due valori
				float offsetX = pieces[n1].x + pieceWidth - pieces[n2].x;
				float offsetY = pieces[n1].y - pieces[n2].y;

				// Sotto certi valori?
				if (offsetX > -(pieceWidth / 8.0f)
						&& offsetX < (pieceWidth / 8.0f)
						&& offsetY > -(pieceHeight / 8.0f)
						&& offsetY < (pieceHeight / 8.0f)) {
					// imposta i valori di questo pezzo nella regola
					pieces[n2].x = pieces[n1].x + pieceWidth;
					pieces[n2].y = pieces[n1].y;

					// Usa prima n2, questa è una regola
					mergeGroups(n2, n1);
					match = true;
				}
			} else if (pieces[n2].rotation == 1) {
				// Controlla la distanza tra i due valori
				float offsetX = pieces[n1].x - pieces[n2].x;
				float offsetY = pieces[n1].y + pieceWidth - pieces[n2].y;

				// Sotto certi valori?
				if (offsetX > -(pieceWidth / 8.0f)
						&& offsetX < (pieceWidth / 8.0f)
						&& offsetY > -(pieceHeight / 8.0f)
						&& offsetY < (pieceHeight / 8.0f)) {
					// imposta i valori di questo pezzo nella regola
					pieces[n2].x = pieces[n1].x;
					pieces[n2].y = pieces[n1].y + pieceWidth;

					// Usa prima n2, questa è una regola
					mergeGroups(n2, n1);
					match = true;
				}
			} else if (pieces[n2].rotation == 2) {
				// Controlla la distanza tra i due valori
				float offsetX = pieces[n1].x - pieces[n2].x - pieceWidth;
				float offsetY = pieces[n1].y - pieces[n2].y;

				// Sotto certi valori?
				if (offsetX > -(pieceWidth / 8.0f)
						&& offsetX < (pieceWidth / 8.0f)
						&& offsetY > -(pieceHeight / 8.0f)
						&& offsetY < (pieceHeight / 8.0f)) {
					// imposta i valori di questo pezzo nella regola
					pieces[n2].x = pieces[n1].x - pieceWidth;
					pieces[n2].y = pieces[n1].y;

					// Usa prima n2, questa è una regola
					mergeGroups(n2, n1);
					match = true;
				}
			} else if (pieces[n2].rotation == 3) {
				// Controlla la distanza tra i due valori
				float offsetX = pieces[n1].x - pieces[n2].x;
				float offsetY = pieces[n1].y - pieces[n2].y - pieceWidth;

				// Sotto certi valori?
				if (offsetX > -(pieceWidth / 8.0f)
						&& offsetX < (pieceWidth / 8.0f)
						&& offsetY > -(pieceHeight / 8.0f)
						&& offsetY < (pieceHeight / 8.0f)) {
					// imposta i valori di questo pezzo nella regola
					pieces[n2].x = pieces[n1].x;
					pieces[n2].y = pieces[n1].y - pieceHeight;

					// Usa prima n2, questa è una regola
					mergeGroups(n2, n1);
					match = true;
				}
			}
		}

		// Risultato
		return match;
	}

	/**
	 * Fai lo snap di due pezzi insieme
	 * @param n1
	 *            Il pezzo sopra
	 * @param n2
	 *            Il pezzo sotto
	 */
	private boolean trySnapColumn(int n1, int n2) {
		// Già nello stesso gruppo?
		boolean match = false;
		if (pieces[n1].group != 0 && pieces[n2].group == pieces[n1].group) {
			return false;
		}

		// Controlla che abbiano la stessa rotazione
		if (pieces[n2].rotation == pieces[n1].rotation) {
			// Same rule vertically: n2 is expected below n1 at rotation 0, left at 1, above at 2,
			// right at 3.
			if (pieces[n2].rotation == 0) {
				// Controlla la distanza tra i due valori
				float offsetX = pieces[n1].x - pieces[n2].x;
				float offsetY = pieces[n1].y + pieceHeight - pieces[n2].y;

				// Sotto certi valori?
				if (offsetX > -(pieceWidth / 8.0f)
						&& offsetX < (pieceWidth / 8.0f)
						&& offsetY > -(pieceHeight / 8.0f)
						&& offsetY < (pieceHeight / 8.0f)) {
					// imposta i valori di questo pezzo nella regola
					pieces[n2].x = pieces[n1].x;
					pieces[n2].y = pieces[n1].y + pieceHeight;

					// Usa prima n2, questa è una regola
					mergeGroups(n2, n1);
					match = true;
				}
			} else if (pieces[n2].rotation == 1) {
				// Controlla la distanza tra i due valori
				float offsetX = pieces[n1].x - pieces[n2].x - pieceHeight;
				float offsetY = pieces[n1].y - pieces[n2].y;

				// Sotto certi valori?
				if (offsetX > -(pieceWidth / 8.0f)
						&& offsetX < (pieceWidth / 8.0f)
						&& offsetY > -(pieceHeight / 8.0f)
						&& offsetY < (pieceHeight / 8.0f)) {
					// imposta i valori di questo pezzo nella regola
					pieces[n2].x = pieces[n1].x - pieceHeight;
					pieces[n2].y = pieces[n1].y;

					// Usa prima n2, questa è una regola
					mergeGroups(n2, n1);
					match = true;
				}
			} else if (pieces[n2].rotation == 2) {
				// Controlla la distanza tra i due valori
				float offsetX = pieces[n1].x - pieces[n2].x;
				float offsetY = pieces[n1].y - pieces[n2].y - pieceHeight;

				// Sotto certi valori?
				if (offsetX > -(pieceWidth / 8.0f)
						&& offsetX < (pieceWidth / 8.0f)
						&& offsetY > -(pieceHeight / 8.0f)
						&& offsetY < (pieceHeight / 8.0f)) {
					// imposta i valori di questo pezzo nella regola
					pieces[n2].x = pieces[n1].x;
					pieces[n2].y = pieces[n1].y - pieceHeight;

					// Usa prima n2, questa è una regola
					mergeGroups(n2, n1);
					match = true;
				}
			} else if (pieces[n2].rotation == 3) {
				// Controlla la distanza tra i due valori
				float offsetX = pieces[n1].x - pieces[n2].x + pieceHeight;
				float offsetY = pieces[n1].y - pieces[n2].y;

				// Sotto certi valori?
				if (offsetX > -(pieceWidth / 8.0f)
						&& offsetX < (pieceWidth / 8.0f)
						&& offsetY > -(pieceHeight / 8.0f)
						&& offsetY < (pieceHeight / 8.0f)) {
					// imposta i valori di questo pezzo nella regola
					pieces[n2].x = pieces[n1].x + pieceHeight;
					pieces[n2].y = pieces[n1].y;

					// Usa prima n2, questa è una regola
					mergeGroups(n2, n1);
					match = true;
				}
			}
		}
		return match;
	}

	/**
	 * Allinea il gruppo di questo pezzo
	 * @param index
	 *            Il pezzo in evidenza
	 */
	private void alignGroup(int index) {
		// Trova la posizione
		int x = index % cols;
		int y = index / cols;
		int group = pieces[index].group;
		int count = rows * cols;
		// Each member is placed from its grid offset to this piece, turned by the rotation: (dx,
		// dy) becomes (-dy, dx) at 1, (-dx, -dy) at 2, (dy, -dx) at 3. Example: a member one
		// column right at rotation 1 lands one piece below.
		for (int i = 0; i < count; i++) {
			// nel gruppo?
			if (i == index) {
				continue;
			}
			if (pieces[i].group == group) {
				// Trova altezza, larghezza
				int x2 = i % cols;
				int y2 = i / cols;

				// Posiziona in base alla rotazione
				if (pieces[i].rotation == 0) {
					pieces[i].x = pieces[index].x + (x2 - x) * pieceWidth;
					pieces[i].y = pieces[index].y + (y2 - y) * pieceHeight;
				} else if (pieces[i].rotation == 1) {
					pieces[i].x = pieces[index].x - (y2 - y) * pieceHeight;
					pieces[i].y = pieces[index].y + (x2 - x) * pieceWidth;
				} else if (pieces[i].rotation == 2) {
					pieces[i].x = pieces[index].x - (x2 - x) * pieceWidth;
					pieces[i].y = pieces[index].y - (y2 - y) * pieceHeight;
				} else {
					pieces[i].x = pieces[index].x + (y2 - y) * pieceHeight;
					pieces[i].y = pieces[index].y - (x2 - x) * pieceWidth;
				}

				// controlla bordi condivisi (x2 = riga, y2 = colonna)
				x2 = i / cols;
				y2 = i % cols;
				boolean rebuild = false;
				// previousGroup still holds the group number from before the last merge; a piece is
				// rebuilt when that is 0 or differs from a neighbour's, since its tabs may have
				// changed.
				int connect = pieces[i].previousGroup;
				if (connect == 0) {
					rebuild = true;
				} else {
					// Il gruppo precedente differisce da quello di un vicino?
					if (x2 > 0 && (!(connect == pieces[i - cols].previousGroup))) {
						// Ridisegna questo pezzo
						rebuild = true;
					}
					if (y2 < (cols - 1) && (!(connect == pieces[i + 1].previousGroup))) {
						// Ridisegna questo pezzo
						rebuild = true;
					}
					if (x2 < (rows - 1)
							&& (!(connect == pieces[i + cols].previousGroup))) {
						// Ridisegna questo pezzo
						rebuild = true;
					}
					if (y2 > 0 && (!(connect == pieces[i - 1].previousGroup))) {
						// Ridisegna questo pezzo
						rebuild = true;
					}
				}
				if (rebuild) {
					// Disegna un solo pezzo invece di chiamare un disegno completo
					Canvas canvas = new Canvas();
					drawPiece(canvas, i);
				}
			}
		}

		// Sync
		for (int i = 0; i < count; i++) {
			// Copying group into previousGroup makes the next merge compare against the current
			// groups.
			pieces[i].previousGroup = pieces[i].group;
		}
	}

	/**
	 * Adatta la vista per mostrare tutti i pezzi
	 */
	final void fitView() {
		// Trova il numero più piccolo e più grande di ogni asse
		float minX = pieces[0].x;
		float minY = pieces[0].y;
		float maxX = minX;
		float maxY = minY;
		int count = rows * cols;
		for (int i = 1; i < count; i++) {
			if (minX > pieces[i].x) {
				minX = pieces[i].x;
			}
			if (minY > pieces[i].y) {
				minY = pieces[i].y;
			}
			if (maxX < pieces[i].x) {
				maxX = pieces[i].x;
			}
			if (maxY < pieces[i].y) {
				maxY = pieces[i].y;
			}
		}

		// usa i valori
		maxX = maxX + pieceWidth;
		// Positions are top-left corners, so one piece size is added to reach the far edges.
		maxY = maxY + pieceHeight;

		// La dimensione del puzzle
		float puzzleWidth = maxX - minX;
		float puzzleHeight = maxY - minY;

		// The size of the view
		float scaleWidth = view.width / puzzleWidth;
		float scaleHeight = view.height / puzzleHeight;
		// The smaller scale fits both axes; the view then centres on the box.
		float scale = scaleHeight;
		if (scaleWidth < scaleHeight) {
			scale = scaleWidth;
		}

		// cambia la dimensione della vista
		float centerX = (minX + maxX) / 2.0f;
		float centerY = (minY + maxY) / 2.0f;
		view.setView(centerX, centerY, scale);
	}

	/**
	 * Gestione del touch
	 * @param e
	 *            Il touch event
	 */
	final boolean handleTouch(MotionEvent e) {
		// Gesture o click?
		if (gesture != null && gesture.handleEvent(e)) {
			// The tracker took the event, so any pan ends; single touches fall through below.
			panning = false;
		} else {
			// Pressione
			if (e.getAction() == MotionEvent.ACTION_DOWN) {

				// Trova su quale pezzo abbiamo premuto
				boolean set = false;
				float x = e.getX();
				float y = e.getY();

				// Converte in coordinate del puzzle
				float touchX = view.toPuzzleX(x);
				float touchY = view.toPuzzleY(y);

				// Quale pezzo abbiamo toccato?
				int len = rows * cols - 1;
				// Hit-testing runs from the end of order, so the topmost piece under the finger
				// wins. Pieces at rotation 1 or 3 swap width and height in their hit box.
				for (int i = len; i >= 0; i--) {
					// Trova l'eindex
					int n = order[i];

					// Trova il contenitore per il pezzo
					if (((pieces[n].rotation == 0 || pieces[n].rotation == 2)
							&& touchX >= pieces[n].x
							&& touchX <= pieces[n].x + pieceWidth
							&& touchY >= pieces[n].y && touchY <= pieces[n].y
							+ pieceHeight)
							|| ((pieces[n].rotation == 1 || pieces[n].rotation == 3)
									&& touchX >= pieces[n].x
									&& touchX <= pieces[n].x + pieceHeight
									&& touchY >= pieces[n].y && touchY <= pieces[n].y
									+ pieceWidth)) {
						// Toccato!
						pieceGrabbed = true;
						activeIndex = n;
						grabX = touchX - pieces[n].x;
						grabY = touchY - pieces[n].y;

						// Porta il pezzo davanti a tutti gli altri
						if (pieces[n].group == 0) {
							// Porta al primo piano
							bringToFront(i);
						} else {
							// Porta ogni pezzo dello stesso gruppo al primo piano
							int group = pieces[n].group;
							// A grouped piece raises its whole group, keeping members together on
							// top.
							int count = rows * cols;
							for (int j = 0; j < count; j++) {
								int i2 = order[j];
								if (pieces[i2].group == group) {
									bringToFront(j);
									// bringToFront shifts later entries down one slot, so the same
									// j is read again and count shrinks; pieces already moved to
									// the top are not visited twice.
									j--;
									count--;
								}
							}
						}

						// Inizia un timer per ritardare l'azione
						clickDelay.armTimer();

						// redraw
						view.invalidateView();

						set = true;
						break;
					}
				}

				// Nessun pezzo toccato: trascina la vista
				if (!set) {
					// Ricorda il punto corrente
					float x1 = e.getX();
					float y1 = e.getY();

					// converti in coordinate del puzzle
					dragStartX = view.toPuzzleX(x1);
					dragStartY = view.toPuzzleY(y1);
					panning = true;
				}
				return true;
			} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
				// Nel puzzle muovi l'immagine come se stessi percorrendo il puzzle
				if (panning) {
					// Disegna la pagina
					panView(e);
					return true;
				} else if (pieceGrabbed) {
					// Muovi il pezzo
					float x = e.getX();
					float y = e.getY();

					// trova la posizione attuale
					float puzzleX = view.toPuzzleX(x);
					float puzzleY = view.toPuzzleY(y);

					// Muovi anche quelli collegati
					if (pieces[activeIndex].group != 0) {
						// Muovi anche i pezzi collegati
						int count = rows * cols;
						int group = pieces[activeIndex].group;
						// Members move by the same delta as the grabbed piece, measured from its
						// old position, so this loop must run before the grabbed piece's own x and
						// y are updated below.
						for (int i = 0; i < count; i++) {
							if (i != activeIndex && pieces[i].group == group) {
								// aggiorno la posizione
								pieces[i].x = puzzleX - grabX + pieces[i].x
										- pieces[activeIndex].x;
								pieces[i].y = puzzleY - grabY + pieces[i].y
										- pieces[activeIndex].y;
							}
						}
					}

					// Aggiorna la posizione di questo pezzo
					pieces[activeIndex].x = puzzleX - grabX;
					// Snapping is tried on every move, so pieces join while still being dragged.
					pieces[activeIndex].y = puzzleY - grabY;

					// Controlla se siamo vicini a qualche altro pezzo di un gruppo
					placePiece(activeIndex);

					// Ridisegna la pagina
					view.invalidateView();
					return true;
				}
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				// Fine del trascinamento
				if (panning) {
					// Sposta
					panView(e);

					// non più pronto
					panning = false;
				} else if (pieceGrabbed) {
					// Se non era un click lungo allora ruotalo
					if (!clickDelay.timerFired) {
						// avanza di una posizione. Esegui il wrap
						pieces[activeIndex].rotation++;
						// The timer armed on touch-down has not fired, so the press lasted under
						// 200 ms and counts as a tap: a quarter turn, wrapping 3 back to 0.
						if (pieces[activeIndex].rotation >= 4) {
							pieces[activeIndex].rotation = 0;
						}

						// Ruota altri pezzi connessi?
						if (pieces[activeIndex].group > 0) {
							// Ruota altri pezzi
							int count = rows * cols;
							// Every group member takes the same rotation, then alignGroup lays
							// them out around the tapped piece.
							for (int i = 0; i < count; i++) {
								if (pieces[i].group == pieces[activeIndex].group) {
									// cambia la rotazione
									pieces[i].rotation = pieces[activeIndex].rotation;
								}
							}

							// allinea
							alignGroup(activeIndex);
						}
					}

					// Prova ad incollare questo pezzo selezionato a pezzi vicini
					placePiece(activeIndex);

					// Non più trascinato
					pieceGrabbed = false;

					// redraw
					view.invalidateView();
				}
			}
		}
		return true;
	}

	/**
	 * [gestures] Trova il target del gesto
	 */
	@Override
	public final Object getTarget() {
		return this;
	}

	/**
	 * [gestures] Memorizza la vista corrente
	 */
	@Override
	public final void readTransform(Transform transform) {
		// defaults
		prevX = 0;
		// prevX 0 marks no previous centre, so the first sample of a gesture only records its
		// point; a centre exactly at x = 0 is also taken as a first sample.
		prevY = 0;

		// memorizza le dimensioni correnti
		transform.reset(view.getOffsetX(), view.getOffsetY(), view.getZoom());
	}

	/**
	 * [gestures] Gestione di un cambiamento di dimensione
	 * @param transform
	 *            Valore di trasformazione
	 * @param sample
	 *            Il punto del gesto
	 */
	@Override
	public final boolean onTransform(Transform transform, MotionSample sample) {
		// Non pensare più ad un drag
		pieceGrabbed = false;
		// A gesture drops any piece drag or pan so neither continues after it.
		panning = false;

		// Cambia lo zoom
		this.view.setZoom(transform.getScale());

		// L'attuale punto centrale
		float x = sample.centerX;
		float y = sample.centerY;

		// Muovi?
		if (prevX != 0) {
			// Delta
			float dx = x - prevX;
			// Dividing by zoom turns screen pixels into puzzle units.
			float dy = y - prevY;

			// Fattore di zoom
			float mod = this.view.getZoom();

			// redraw
			this.view.pan(-dx / mod, -dy / mod);
		}

		// memorizza l'ultimo punto
		prevX = x;
		prevY = y;
		return true;
	}

	/**
	 * Salva lo stato quando l'attività va in pausa
	 */
	@Override
	final void onPause() {
		super.onPause();
		// Salva lo stato del puzzle
		saveBoard();
    }

	/**
	 * Ricicla le risose
	 * @return true.
	 */
	@Override
	final boolean onBackPressed() {
		// Salva lo stato del puzzle
		saveBoard();

		// Cancella le bitmap dei pezzi
		int count = rows * cols;
		// State is saved before the bitmaps are recycled and the screen closes; setting them to
		// null makes a later drawPiece skip recycling them again.
		for (int i = 0; i < count; i++) {
			pieces[i].bitmap.recycle();
			pieces[i].bitmap = null;
		}

		// Chiudi
		App.currentActivity().showDefaultPage();
		return true;
	}

	/**
	 * Carica le impostazioni
	 */
	@Override
	final void loadSettings() {
		// Carica le impostazioni di base
		super.loadSettings();
	}

	static final int[] defaultSizes = { 4, 5, 5, 5, 5, 6, 4, 7, 4, 8 };
	static final int[] sizesMode1 = { 5, 10, 6, 8, 6, 9, 6, 10, 7, 7, 7, 8, 7,
			9 };
	static final int[] sizesMode2 = { 8, 11, 8, 12, 9, 9, 9, 10, 9, 11, 9, 12 };

}
