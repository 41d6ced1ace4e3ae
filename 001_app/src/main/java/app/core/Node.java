/*
 * Represents one item on the graph canvas: a position on a sphere, an image tinted by depth, and a
 * wrapped label. `GraphCanvas` drives it through static helpers. Positions are normalized when
 * set, `repulsionOf` gives layout forces, `layoutNode` projects the node to a screen rectangle
 * with a shade and font taken from z, and `drawNode` paints edges, then the image or a placeholder
 * box, then the label. `layoutNode` must run before `drawNode` so the rectangle is set. Image
 * sizes are read once and pushed into the canvas maxima.
 */
package app.core;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

// キャンバス上の一つのノード（座標、画像、ラベルを保持）
class Node {

	// 表示する項目
	private CachedItem         host;
	// 接続先のノード
	private                    Node[] neighbors;

	// 色付けする画像
	private TintedImage        shape;
	// 画像の幅（未取得なら負）
	private int                imageWidth=-1;
	// 画像の高さ（未取得なら負）
	private int                imageHeight=-1;
	// 折り返したラベルの行
	private String[]           lines=new String[5];

	// ３Ｄ座標
	private double             x=0d;
	// ３Ｄ座標
	private double             y=0d;
	// ３Ｄ座標
	private double             z=0d;

	// 画面上の位置とサイズ
	private int                left;
	private int                top;
	private int                width;
	private int                height;
	private Image              image;

	// 奥行きに応じた濃淡
	private double             shade=0d;
	// 奥行きに応じたフォント番号
	private int                fontIndex;
	// ホバー時の拡大段階（0～2）
	private int                focusCount=0;

	// 描画先のキャンバス
	private       final       GraphCanvas view;

	// ノードの新規作成
	private Node(GraphCanvas view, CachedItem host) {
		boolean susp = CachedItem.suppressed;
		this.view=view;
		this.host=host;

		// 画像を取得
		LoadedImage image = host.getResource();
		if(!susp) {
			// Without a resource image no `TintedImage` is created, and the node later draws as a
			// rounded box.
			if(image==null) return;

			shape=new TintedImage(image);
			shape.setTolerance(GraphCanvas.getShadeTolerance(view));
		}

		// 条件を満たせば色を付ける
		if(!susp) {
			// When selection is sticky, items that are not visible are given the selection tint.
			if(GraphCanvas.isSelectionSticky(view)) {
				if(susp) {
					shape.setTint(GraphCanvas.getSelectionColor(view), GraphCanvas.getSelectionOpacity(view));
					return;
				} else if(!host.isVisible()) {
					shape.setTint(GraphCanvas.getSelectionColor(view), GraphCanvas.getSelectionOpacity(view));
				}
			}
		}
	}

	// 座標を正規化して設定
	private void setPosition(Vector3 newPosition) {
		// Stored positions are normalized; the font and shade formulas in `updateLayout` expect z
		// in [-1, 1].
		newPosition.normalize();
		x=newPosition.coordX;
		y=newPosition.coordY;
		z=newPosition.coordZ;
	}

	// 座標を正規化して設定
	private void setPosition(double x, double y, double z) { setPosition(new Vector3(x, y, z)); }

	// 現在の座標を取得
	private Vector3 getPosition() { return new Vector3(x, y, z); }

	// 相手ノードとの角度
	private double angleTo(Node neighbor) {
		return getPosition().angleTo(neighbor.getPosition());
	}

	// 相手ノードから離れる向きのベクトル
	private Vector3 repulsion(Node neighbor) {
		Vector3 v1=getPosition();
		Vector3 v2=neighbor.getPosition();
		// 差を取り、近いほど大きくなる係数を掛ける
		Vector3 retVal=new Vector3(v1);
		retVal.subtract(v2);
		// The vector points away from the neighbor, with length 1/(angle+1): an angle of 0 gives
		// 1, and an angle of π gives about 0.24.
		retVal.setLength(1.0/(angleTo(neighbor)+1.0));
		return retVal;
	}

	// ラベルを更新
	private final void updateLabel() {
		boolean susp = CachedItem.suppressed;
		lines=null;
		String label=host.getName();
		if(!susp) if(label==null) label="";

		if(!susp) {
			// 画面上の幅に合わせて折り返す
			Graphics g=view.getGraphics();
			if(g!=null) {
				FontMetrics metrics=g.getFontMetrics(GraphCanvas.getFonts(view)[0]);
				if(metrics!=null) {
					// The wrap width is splitRatio × canvas width × highlight scale. When the
					// canvas has no `Graphics` yet, the label falls back to a single line.
					lines=TextUtil.wrapText(label, metrics, (int)(GraphCanvas.getSplitRatio(view)*GraphCanvas.getWidth(view)*GraphCanvas.getHighlightScale(view)));
				}
			}
		}

		if(!susp) if(lines!=null) return;
		// 折り返せない場合は一行のまま
		lines=new String[1];
		lines[0]=label;
	}

	// 座標変換とサイズ変換
	private final void updateLayout(boolean visible) {
		boolean susp = CachedItem.suppressed;
		// 画像のサイズを取得
		LoadedImage image=host.getResource();
		if(!susp) {
			if(image!=null) {
				int size=imageWidth;
				if(!susp) {
					// A negative size means it has not been measured yet, so each dimension is
					// read from the image once and raises the canvas maximum when it is larger.
					if(imageWidth<0) {
						imageWidth=image.getWidth();
						// キャンバス側の最大値を更新
						size=GraphCanvas.getMaxImageWidth(view);
						if(!susp) {
							if(size<imageWidth) GraphCanvas.setMaxImageWidth(view, imageWidth);
						}
					}

					size=imageHeight;
				}

				if(!susp) {
					if(size<0) {
						imageHeight=image.getHeight(); if(!susp) {
							// キャンバス側の最大値を更新
							if(GraphCanvas.getMaxImageHeight(view)<imageHeight) GraphCanvas.setMaxImageHeight(view, imageHeight);
						}}}
			}}

		// 奥行きによる縮小率
		double rate=(z-GraphCanvas.getViewDistance(view))/(1d-GraphCanvas.getViewDistance(view));
		double scale=1d;
		if(!susp) {
			// ホバー中のノードを段階的に拡大
			if(GraphCanvas.isHoverZoom(view)) {
				if(this==GraphCanvas.getHoveredNode(view)) {
					if(!susp) if(focusCount<2) focusCount++;
				} else {
					if(susp) {
						focusCount--;
					} else if(focusCount>0) {
						focusCount--;
					}
				}

				scale=1d+focusCount*(GraphCanvas.getHoverZoomStep(view)/2d);
			}
		}

		// サイズ用の倍率
		double sizeRate=GraphCanvas.getScale(view)*rate*scale;

		// 横幅、高さの設定
		if(!susp) {
			// When both image dimensions are known, the size is the image size times `sizeRate`.
			// Otherwise the width comes from splitRatio × 2 × offsetX × `sizeRate`, and the height
			// is width × zoom factor.
			if(imageWidth>0) {
				if(susp)                      { height=(int)(width*GraphCanvas.getZoomFactor(view)); }
				else if(imageHeight>0)       { width=(int)(imageWidth*sizeRate); height=(int)(imageHeight*sizeRate); }
				else                             { width=(int)(GraphCanvas.getSplitRatio(view)*2d*GraphCanvas.getOffsetX(view)*sizeRate); height=(int)(width*GraphCanvas.getZoomFactor(view)); }
			} else               { width=(int)(GraphCanvas.getSplitRatio(view)*2d*GraphCanvas.getOffsetX(view)*sizeRate); height=(int)(width*GraphCanvas.getZoomFactor(view)); }
		}

		// スクリーン座標の変換
		left=(int)(GraphCanvas.getCenterX(view)+x*GraphCanvas.getOffsetX(view)*rate-width/2);
		top=(int)(GraphCanvas.getCenterY(view)+y*GraphCanvas.getOffsetY(view)*rate-height/2);

		// 奥行きに応じてフォント変更
		fontIndex=(int)((1d-z)*2.499d);

		// The shade runs linearly from the back shade at z=-1 to the front shade at z=1.
		shade=GraphCanvas.getBackShade(view)+(z+1d)*(GraphCanvas.getFrontShade(view)-GraphCanvas.getBackShade(view))/2d;

		// 濃淡を反映した画像を生成
		if(!susp) {
			if(!(shape==null)) {
				// In flatten mode, depth changes the image's opacity instead of blending it toward
				// the background.
				if(GraphCanvas.isFlatten(view)) {
					shape.setOpacity(shade);
					if(susp) { shape.setShade(GraphCanvas.getBackgroundRgb(view), shade); }
				} else { shape.setShade(GraphCanvas.getBackgroundRgb(view), shade); }

				this.image=shape.getImage();
			} else this.image=null;
		} else { shape.setShade(GraphCanvas.getBackgroundRgb(view), shade);
			this.image=shape.getImage(); }

		// ラベルの変更
		if(visible) updateLabel();
	}

	// スクリーンに描画
	private final void draw(Graphics g) {
		boolean susp = CachedItem.suppressed;
		// エッジのラインを描画
		if(!susp) {
			if(GraphCanvas.isEdgesVisible(view)) {
				if(!susp) {
					if(!(neighbors==null)) {
						for(int i=0;!susp&&i<neighbors.length;i++) {
							Node neighbor=neighbors[i];

                            if(!susp) {
                            	// 相手のzが大きい場合のみ描画
                            	if(neighbor.z>this.z) {
                            		// 彩色
                            		int line=TintedImage.blendColor(GraphCanvas.getBackgroundRgb(view), GraphCanvas.getLineColor(view), ((shade+neighbor.shade)/2d)*((shade+neighbor.shade)/2d));
                            		g.setColor(new Color(line));
                            		// 描画
                            		g.drawLine(left+width/2, top+height/2, neighbor.left+neighbor.width/2, neighbor.top+neighbor.height/2);
                            	}}
						}
					}}
			}
		}

		// 画像が未生成
		if(!susp) {
			if(image==null) {
				if(!susp) {
					// When no image has been produced and the canvas is not spinning, a layout is
					// run here before drawing.
					if(GraphCanvas.getSpinSpeed(view)==0) { updateLayout(false); }}}
		}

		// メインイメージの描画
		if(!susp) {
			if(image!=null) g.drawImage(image, left, top, width, height, null);
			else { g.setColor(view.getBackground());
				g.fillRoundRect(left, top, width, height, 7, 7);
				g.setColor(new Color(TintedImage.blendColor(GraphCanvas.getBackgroundRgb(view), GraphCanvas.getLineColor(view), shade)));
				g.drawRoundRect(left, top, width, height, 7, 7); } }

		// Labels appear only after the tick passes 10. Since `&&` binds tighter than `||`, labels
		// are drawn when labels are on, or when selection display is on and this node is hovered.
		if(!(GraphCanvas.getTick(view)>10d)) return; if(!susp) { if(GraphCanvas.isShowLabels(view)||GraphCanvas.isShowSelection(view)&&this==GraphCanvas.getHoveredNode(view)) {
			// ラベルの描画
			g.setFont(GraphCanvas.getFonts(view)[fontIndex]);
			g.setColor(new Color(TintedImage.blendColor(GraphCanvas.getBackgroundRgb(view), GraphCanvas.getTextColor(view), shade)));
			// Lines are drawn until the first null entry. Each is centered under the box and
			// placed one font height below the one before.
			for(int i=0;i<lines.length;i++) { if(lines[i]==null) break;
				FontMetrics metrics=g.getFontMetrics();
				// センタリングを算出
				int centerX=left+(width-metrics.stringWidth(lines[i]))/2;
				int centerY=top+height+metrics.getAscent()+metrics.getLeading()+i*metrics.getHeight();
				// 座標に配置
				g.drawString(lines[i], centerX, centerY); } } }
	}

	/**
	 * These static helpers give `GraphCanvas` package-level access to the private members.
	 */
	static void drawNode(Node node, Graphics g) { node.draw(g); }

	static void layoutNode(Node node, boolean visible) { node.updateLayout(visible); }

	static Vector3 repulsionOf(Node node, Node neighbor) { return node.repulsion(neighbor); }

	static double angleOf(Node node, Node neighbor) { return node.angleTo(neighbor); }

	static Vector3 positionOf(Node node) { return node.getPosition(); }

	static void setCoordinatesOf(Node node, double x, double y, double z) { node.setPosition(x, y, z); }

	static void setPositionOf(Node node, Vector3 position) { node.setPosition(position); }

	/**
	 * Requires an `AccessKey` but ignores it and delegates to the private constructor.
	 */
	Node(GraphCanvas view, CachedItem host, AccessKey key) { this(view, host); }

	static int getHeight(Node node) { return node.height; }

	static int getWidth(Node node) { return node.width; }

	static int getTop(Node node) { return node.top; }

	static int getLeft(Node node) { return node.left; }

	/**
	 * Unlike `setPosition`, these coordinate setters store values without normalizing them.
	 */
	static double setZ(Node node, double z) {
		node.z=z;
		return z;
	}

	static double getZ(Node node) { return node.z; }

	static double setY(Node node, double y) {
		node.y=y;
		return y;
	}

	static double getY(Node node) { return node.y; }

	static double setX(Node node, double x) {
		node.x=x;
		return x;
	}

	static double getX(Node node) { return node.x; }

	static int getImageHeight(Node node) { return node.imageHeight; }

	static int getImageWidth(Node node) { return node.imageWidth; }

	static TintedImage getShape(Node node) { return node.shape; }

	static Node[] setNeighbors(Node node, Node[] neighbors) {
		node.neighbors=neighbors;
		return neighbors;
	}

	static Node[] getNeighbors(Node node) { return node.neighbors; }

	static CachedItem getHost(Node node) { return node.host; }
}
