/*
 * Turns remote-control key presses into focus movement across player 0's hand tiles, the option
 * buttons, the gang choice row and the anDao panel, and passes confirmed choices to the
 * dispatcher. Three mode flags pick how onKeyDown reads a key: before a game, during play, or
 * after it ends. Focus is held as byte indexes that use -1 for "none". A focused hand tile is
 * marked selected and lifted by TileMetrics.liftHeight above its resting height. Game flow calls
 * the set methods to place first focus (setMjState, setWhichGang, setWhichAnDao, setHuOption,
 * setSelectOpt, setAndaoIndexes), and calls beforeDiscard and afterDiscard around a discard. The
 * draw methods paint frame sprites around whatever holds focus.
 */
package app.callback;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.quarolio.GameView;
import com.util.Log;
import common.TileMetrics;

import desk.DeskState;

import cyberix.desk.R;

import app.scoring.ScoreSheetRenderer;

import com.quarolio.Sprite;

import com.ui.Button;

/**
 * 마작 게임 화면의 리모컨 키 입력과 포커스 이동을 처리합니다.
 */
public final class GameKeyHandler {

    /**
     * Android context kept for the handler's lifetime and cleared in release; nothing else in this
     * class reads it.
     */
    public Context context;
    /**
     * Supplies handY, the hand's base line. A focused tile sits at handY + 6 -
     * TileMetrics.liftHeight and a resting one at handY + 6.
     */
    public GameView deskLayout;
    /**
     * Shared desk state that every key handler reads and writes. It holds player 0's hand, the
     * option buttons, the gang and anDao panels, the rank and cancel-auto buttons, and the
     * choosingGang, choosingAnDao and showingOptions flags that choose which row takes a key.
     */
    public DeskState gameState;
    public byte pendingAction;
    /**
     * Mode flags. setNoGameState, setGamingState and setGameOverState each leave exactly one of
     * them true. All three are false right after construction, and onKeyDown ignores every key
     * until one is set.
     */
    private boolean noGame = false;
    private boolean inGame = false;
    private boolean gameOver = false;
    public boolean paused = false;
    /**
     * Set back to true by closeFight; no other method in this class reads or writes it.
     */
    public boolean enabled = true;
    /**
     * Receives actions, confirmations and close requests. The constructor does not assign it, so
     * the owner must set it before keys arrive. Otherwise the dispatch throws and the surrounding
     * catch only logs it.
     */
    public GameCallback dispatcher;
    /**
     * Index into gameState.optionButtons of the focused option button, or -1 when none has focus.
     * onKeyDown's OK and right-key paths act only on values 0 to 4.
     */
    private byte buttonIndex = -1;
    /**
     * Index into players[0].handTiles of the focused hand tile, or -1 when focus is elsewhere.
     * Most methods treat only 0 to 13 as a hand focus.
     */
    private byte mjIndex = -1;
    /**
     * Only reset to -1, in clearFlagsAndSetIndex.
     */
    private byte lastGangIndex = -1;
    /**
     * Index of the focused sprite in gameState.gangPanel.sprites, or -1 when none.
     */
    private byte gangIndex = -1;
    /**
     * Index of the focused tile in gameState.anDaoPanel.tiles. It is -1 when focus is on the
     * panel's OK or cancel button or back on the hand.
     */
    private byte andaoIndex = -1;
    /**
     * Leftmost and rightmost hand indexes whose tile value appears in playableTiles, filled by
     * setAndaoIndexes. In anDao mode moveMjLeft and moveMjRight stop and wrap at these bounds, so
     * they must be computed before those moves.
     */
    private byte andaoLeftIndex = -1;
    private byte andaoRightIndex = -1;
    /**
     * Close button of the score sheet, stored by setGameOverPanel. closeFight and drawCloseFrame
     * use it without a null check, so it must be set before they run.
     */
    public Button gameOverPanel;
    /**
     * Focus frame sprites, created once in the constructor and drawn by the draw methods at
     * positions those methods pass in.
     */
    private Sprite gangFrame;
    private Sprite optFrame;
    private Sprite mjFrame;
    private Sprite huFrame;
    private Sprite closeFrame;
    private Sprite andaoFrame;

    /**
     * 생성자: 포커스 프레임 이미지를 미리 로드합니다.
     */
    public GameKeyHandler(Context context, GameView layout, DeskState deskInfo) {
        this.context = context;
        this.deskLayout = layout;
        this.gameState = deskInfo;
        if (gangFrame == null) {
            // Sprites are created at (0, 0) because every draw call in this class supplies its own
            // position.
            gangFrame = new Sprite((short) 0, (short) 0, R.drawable.gamekuang);
        }
        if (optFrame == null) {
            optFrame = new Sprite((short) 0, (short) 0, R.drawable.opt_kuang);
        }
        if (mjFrame == null) {
            mjFrame = new Sprite((short) 0, (short) 0, R.drawable.mj_kuang);
        }
        if (huFrame == null) {
            huFrame = new Sprite((short) 0, (short) 0, R.drawable.mj_hukuang);
        }
        if (closeFrame == null) {
            closeFrame = new Sprite((short) 0, (short) 0, R.drawable.closezhanji_select);
        }
        if (andaoFrame == null) {
            andaoFrame = new Sprite((short) 0, (short) 0, R.drawable.andaomj_kuang1);
        }
    }

    /**
     * 지정한 손패에 포커스를 둡니다.
     * @param index 손패 색인
     */
    public final void setMjState(byte index) {
        Log.debug("setMjState: " + index);
        // Only the given tile is marked; any tile focused earlier keeps its mark and height.
        gameState.players[0].handTiles.get(index).selected = true;
        // For example, with handY 600 and liftHeight 20 the tile moves to y 586, while resting
        // tiles sit at 606.
        gameState.players[0].handTiles.get(index).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
        mjIndex = index;
        Log.debug("第一次初始化麻将焦点： " + mjIndex);
    }

    /**
     * 입력 이벤트 처리
     * @param key the key code
     */
    public final void onKeyDown(int key) {
        try {
            Log.debug("onkeydown 游戏状态，nogame：" + noGame + " gameing: " + inGame + " gameover: " + gameOver);
            // The mode flags are tested in this order, and only the first true one handles the
            // key.
            if (noGame) {
                Log.debug("第一次进入游戏： " + key);
                switch (key) {
                    // DPAD_CENTER has no body and falls through, so the remote's center key and
                    // Enter share one handler in every mode.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // 중간 버튼 OK
                    case KeyEvent.KEYCODE_ENTER:
                        try {
                            // Before a game, the rank button is the only target. setNoGameState
                            // has already given it focus, so OK sends its action at once.
                            if (gameState.rankButton.active) {
                                dispatcher.onAction(gameState.rankButton.getAction());
                            }
                        } catch (Exception e) {
                            Log.debug("err in dealNoGame: " + e.toString());
                        }
                        break;
                }

            } else if (inGame) {
                Log.debug("竞技场游戏中： " + key);
                switch (key) {
                    // Left and right are delegated to helpers that try the gang row, the anDao
                    // panel and the option row in turn before moving the hand focus.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // 좌측키
                        handleLeftKey();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // 우측키
                        handleRightKey();
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // 위
                        try {
                            // While player 0 is on auto play, up, down, left, right and OK all
                            // send the cancel-auto action and move no focus.
                            if (gameState.players[0].autoPlay) {
                                dispatcher.onAction(gameState.cancelAutoButton.getAction());
                                Log.debug("上键取消托管：" + gameState.cancelAutoButton.getAction());
                            } else if (gameState.choosingGang) {
                                Log.debug("杠上移: " + gangIndex);
                                resetGangSelection();

                            } else if (gameState.choosingAnDao) {
                                Log.debug("暗倒上移: " + andaoIndex);
                                resetAndaoSelectionLeft();

                            } else if (gameState.showingOptions) {
                                Log.debug("操作码上移: ");
                                selectOptLeft();
                            }
                        } catch (Exception e) {
                            Log.debug("err in dealKeyUp: " + e.toString());
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // 아래
                        try {
                            if (gameState.players[0].autoPlay) {
                                dispatcher.onAction(gameState.cancelAutoButton.getAction());
                                Log.debug("下键取消托管：" + gameState.cancelAutoButton.getAction());
                            } else if (gameState.choosingGang) {
                                Log.debug("杠下移： " + gangIndex);
                                Log.debug("setmjIndexfromGang： deskInfo.tingPai[0]： " + gameState.tingPai[0]);
                                // Nothing happens here when tingPai[0] is 1. Otherwise focus
                                // leaves the gang row for the last hand tile, for example index 13
                                // when handCount is 14.
                                if (gameState.tingPai[0] != 1) {
                                    if (gangIndex >= 0) {
                                        gameState.gangPanel.sprites.get(gangIndex).focused = false;
                                        gangIndex = -1;
                                        mjIndex = (byte) (gameState.players[0].handCount - 1);
                                        gameState.players[0].handTiles.get(gameState.players[0].handCount - 1).selected = true;
                                        gameState.players[0].handTiles.get(gameState.players[0].handCount - 1).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                                    }

                                }

                            } else if (gameState.choosingAnDao) {
                                Log.debug("暗倒下移： " + andaoIndex);
                                // The anDao panel has two levels above the hand. Down from the OK
                                // or cancel button returns focus to the last hand tile, and down
                                // from a panel tile moves it to the OK button.
                                if (gameState.anDaoPanel.okButton.active || gameState.anDaoPanel.cancelButton.active) {
                                    gameState.anDaoPanel.okButton.active = false;
                                    gameState.anDaoPanel.cancelButton.active = false;
                                    mjIndex = (byte) (gameState.players[0].handCount - 1);
                                    gameState.players[0].handTiles.get(gameState.players[0].handCount - 1).selected = true;
                                    gameState.players[0].handTiles.get(gameState.players[0].handCount - 1).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);

                                } else if (andaoIndex >= 0) {
                                    gameState.anDaoPanel.tiles.get(andaoIndex).focused = false;
                                    andaoIndex = -1;
                                    gameState.anDaoPanel.okButton.active = true;
                                }
                            } else if (gameState.showingOptions) {
                                // Down from an active option button clears it and focuses the last
                                // hand tile, with the same tingPai[0] rule as the gang row.
                                if (buttonIndex >= 0) {
                                    if (gameState.optionButtons.get(buttonIndex).active) {
                                        Log.debug("操作码下移： ");
                                        Log.debug("操作码下移：" + buttonIndex);
                                        Log.debug("setmjIndexfromGang： deskInfo.tingPai[0]： " + gameState.tingPai[0]);
                                        if (gameState.tingPai[0] != 1) {
                                            gameState.optionButtons.get(buttonIndex).active = false;
                                            buttonIndex = -1;
                                            mjIndex = (byte) (gameState.players[0].handCount - 1);
                                            gameState.players[0].handTiles.get(gameState.players[0].handCount - 1).selected = true;
                                            gameState.players[0].handTiles.get(gameState.players[0].handCount - 1).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            Log.debug("err in dealKeyDown: " + e.toString());
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // 중간 버튼 OK
                    case KeyEvent.KEYCODE_ENTER:
                        try {
                            Log.debug("ok键处理1");
                            if (gameState.players[0].autoPlay) {
                                dispatcher.onAction(gameState.cancelAutoButton.getAction());
                                Log.debug("ok键取消托管：" + gameState.cancelAutoButton.getAction());
                            } else {
                                Log.debug("ok键处理2");
                                Log.debug("ok键处理3");
                                // A gang choice is confirmed by copying gangIndex into
                                // selectedGang and calling onClose. The break leaves the switch,
                                // so no later check sees this key.
                                if (gameState.choosingGang && gangIndex >= 0) {
                                    Log.debug("center键杠牌选中");
                                    gameState.selectedGang = gangIndex;
                                    dispatcher.onClose();
                                    break;
                                }
                                if (gameState.choosingAnDao) {
                                    if (andaoIndex >= 0) {
                                        // OK on a panel tile only flips its selected mark. The
                                        // choice itself is sent through the OK or cancel button.
                                        gameState.anDaoPanel.tiles.get(andaoIndex).selected = !gameState.anDaoPanel.tiles.get(andaoIndex).selected;
                                        break;
                                    }
                                    if (gameState.anDaoPanel.okButton != null && gameState.anDaoPanel.okButton.active) {
                                        Log.debug("暗倒确认按钮响应事件：" + gameState.anDaoPanel.okButton.getAction());
                                        dispatcher.onAction(gameState.anDaoPanel.okButton.getAction());
                                        break;
                                    }
                                    if (gameState.anDaoPanel.cancelButton != null && gameState.anDaoPanel.cancelButton.active) {
                                        Log.debug("暗倒取消按钮响应事件：" + gameState.anDaoPanel.cancelButton.getAction());
                                        dispatcher.onAction(gameState.anDaoPanel.cancelButton.getAction());
                                        break;
                                    }
                                }
                                Log.debug("ok键处理4");
                                // The option row is checked after the gang and anDao panels, so an
                                // open panel with focus takes OK first.
                                if (gameState.showingOptions && buttonIndex >= 0 && buttonIndex <= 4
                                        && gameState.optionButtons.get(buttonIndex).active) {
                                    Log.debug("dealKeyCenter -- >buttonindex: " + buttonIndex);
                                    dispatcher.onAction(gameState.optionButtons.get(buttonIndex).getAction());
                                    Log.debug("操作码Ok处理： " + buttonIndex);
                                    // After dispatching, the button loses focus and buttonIndex
                                    // returns to -1, so a second OK does not resend the same
                                    // action.
                                    if (buttonIndex != -1) {
                                        gameState.optionButtons.get(buttonIndex).active = false;
                                        buttonIndex = -1;
                                    }
                                    break;
                                }
                                Log.debug("ok键处理5：" + mjIndex);
                                // Only indexes 0 to 13 count as a hand tile. The index is written
                                // to the shared state as lastTouchMjIndex before onConfirm is
                                // called.
                                if (mjIndex >= 0 && mjIndex < 14) {
                                    Log.debug("dealkeycenter: mjindex: " + mjIndex);
                                    gameState.lastTouchMjIndex = mjIndex;
                                    Log.debug("dealKeyCenter: deskInfo.last_touchmj_index" + gameState.lastTouchMjIndex);
                                    dispatcher.onConfirm();
                                }
                            }
                        } catch (Exception e) {
                            Log.debug("err in dealkeycenter: " + e.toString());
                        }
                        break;
                }
            } else if (gameOver) {
                Log.debug("竞技场游戏结束：" + key);
                switch (key) {
                    // After the game, left and right move focus between the rank button on the
                    // left and the score sheet's close button on the right.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // 좌측키
                        try {
                            if (gameOverPanel != null) {
                                // Left does something only when the close button holds focus; it
                                // then passes focus to the rank button.
                                if (gameOverPanel.active) {
                                    gameOverPanel.active = false;
                                    gameState.rankButton.active = true;
                                }

                            }
                        } catch (Exception e) {
                            Log.debug("err in dealGameOver: " + e.toString());

                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // 우측키
                        try {
                            // gameOverPanel is not null-checked here. If it was never set, the
                            // throw is caught and the rank button has already lost focus.
                            if (gameState.rankButton.active) {
                                gameState.rankButton.active = false;
                                gameOverPanel.active = true;
                            }
                        } catch (Exception e) {
                            Log.debug("err in dealGameOver: " + e.toString());

                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // 중간 버튼 OK
                    case KeyEvent.KEYCODE_ENTER:
                        try {
                            // If both buttons were somehow active, the close button is checked
                            // first and wins.
                            if (gameOverPanel != null && gameOverPanel.active) {
                                Log.debug("游戏结束继续按钮响应事件：" + gameOverPanel.getAction());
                                dispatcher.onAction(gameOverPanel.getAction());
                            } else if (gameState.rankButton != null) {
                                if (gameState.rankButton.active) {
                                    Log.debug("游戏结束排行榜按钮响应事件：" + gameState.rankButton.getAction());
                                    dispatcher.onAction(gameState.rankButton.getAction());
                                }
                            }
                        } catch (Exception e) {
                            Log.debug("err in dealGameOver: " + e.toString());
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.debug("err in OnKey.onKeyDown()： " + e.toString());
        }
    }

    /**
     * 순위 버튼에 포커스가 있으면 그 둘레에 프레임을 그립니다.
     * @param g 프레임의 드로잉 컨텍스트
     */
    public final void drawGameFrame(Canvas g) {
        if (gameState.rankButton.active) {
            // The frame extends 13 pixels past each edge, so it adds 26 to both dimensions. For
            // example, a 200 by 80 button at (100, 50) gets a frame at (87, 37) sized 226 by 106.
            optFrame.draw(g, gameState.rankButton.getX() - 13.0f, gameState.rankButton.getY() - 13.0f,
                    (short) (gameState.rankButton.getWidth() + 26), (short) (gameState.rankButton.getHeight() + 26));
        }
    }

    /**
     * 마작 타일 프레임을 그립니다.
     * @param g the canvas
     * @param sx the start x
     * @param sy the start y
     */
    public final void drawNormalLayer(Canvas g, float sx, float sy) {
        // Drawn at the sprite's own size with its corner at (sx, sy); the caller supplies the
        // focused tile's position.
        mjFrame.draw(g, sx, sy);
    }

    /**
     * 전적 화면을 닫고 대기 상태로 돌아갑니다.
     * @param score the score panel when the game is over
     */
    public final void closeFight(ScoreSheetRenderer score) {
        Log.debug("关闭战绩");

        // Play and game-over modes are cleared and the score sheet is hidden before setNoGameState
        // re-focuses the rank button. This method has no catch, so a null gameOverPanel throws to
        // the caller.
        inGame = false;
        gameOver = false;
        if (score != null) {
            score.visible = false;
        }

        enabled = true;
        gameOverPanel.active = false;
        setNoGameState();
    }

    /**
     * 전적 닫기 버튼에 포커스가 있으면 그 둘레에 프레임을 그립니다.
     * @param g the canvas
     */
    public final void drawCloseFrame(Canvas g) {
        if (gameOverPanel.active) {
            // The frame is a fixed 137 by 137 square, offset 14 pixels up and left from the
            // button, whatever the button's size.
            closeFrame.draw(g, gameOverPanel.getX() - 14.0f, gameOverPanel.getY() - 14.0f, (short) 137, (short) 137);
        }
    }

    /**
     * 조작 프레임을 그립니다.
     * @param g the canvas
     * @param sx the start x
     * @param sy the start y
     */
    public final void drawGangLayer(Canvas g, float sx, float sy) {
        // The same optFrame sprite also frames the rank button and the anDao OK and cancel
        // buttons.
        optFrame.draw(g, sx, sy);
    }

    /**
     * 전적 화면의 닫기 버튼을 보관합니다.
     * @param score the score panel
     */
    public final void setGameOverPanel(ScoreSheetRenderer score) {
        // Holds the close button itself; activating it here changes the score sheet's button.
        gameOverPanel = score.closeButton;
    }

    /**
     * 선택 가능한 杠 타일에 포커스를 둡니다.
     * @param num the number of the gangs
     */
    public final void setWhichGang(byte num) {
        Log.debug("setWhitchGang --> buttonindex1: " + buttonIndex + " 杠的数目ret: " + num);
        // With one gang, sprite 0 gets focus. With more, the first selectable sprite at index 1 or
        // above gets it, so index 0 is passed over even when selectable. For example, selectable
        // flags [true, false, true] with num 3 give gangIndex 2. If no sprite qualifies, gangIndex
        // keeps its old value.
        if (1 == num) {
            gangIndex = 0;
            gameState.gangPanel.sprites.get(0).focused = true;
        } else {
            for (byte i = 0; i < gameState.gangPanel.sprites.size(); i++) {
                if (gameState.gangPanel.sprites.get(i).selectable) {
                    if (i != 0) {
                        gangIndex = i;
                        gameState.gangPanel.sprites.get(i).focused = true;
                        Log.debug("setWhitchGang --> buttonindex2: " + buttonIndex);
                        break;
                    } else {
                        Log.debug("多个杠牌不让聚焦到赖子上面上");
                    }
                }
            }
        }
    }

    /**
     * 설정 게임 종료 상태
     */
    public final void setGameOverState() {
        // Unlike setNoGameState, this leaves the rank button's focus as it is.
        noGame = false;
        inGame = false;
        gameOver = true;
    }

    /**
     * 暗倒 확인/취소 버튼에 포커스가 있으면 프레임을 그립니다.
     * @param g the canvas
     */
    public final void drawAnDaoButtons(Canvas g) {
        // Both buttons get a fixed 362 by 138 frame, offset 11 pixels left and 4 up.
        if (gameState.anDaoPanel.okButton.active) {
            optFrame.draw(g, gameState.anDaoPanel.okButton.getX() - 11.0f,
                    gameState.anDaoPanel.okButton.getY() - 4.0f, (short) 362, (short) 138);
        }
        if (gameState.anDaoPanel.cancelButton.active) {
            optFrame.draw(g, gameState.anDaoPanel.cancelButton.getX() - 11.0f,
                    gameState.anDaoPanel.cancelButton.getY() - 4.0f, (short) 362, (short) 138);
        }
    }

    /**
     * 胡 타일 프레임을 그립니다.
     * @param g the canvas
     * @param sx the start x
     * @param sy the start y
     */
    public final void drawAnDaoLayer(Canvas g, float sx, float sy) {
        // Paints huFrame at its own size at (sx, sy).
        huFrame.draw(g, sx, sy);
    }

    /**
     * 暗倒 가능한 타일을 모두 선택 표시하고 그중 하나에 포커스를 둡니다.
     * @param num 선택 가능한 타일 개수
     */
    public final void setWhichAnDao(byte num) {
        Log.debug("setWhitchAnDao --> buttonindex1: " + andaoIndex + " 杠的数目ret: " + num);
        // Every selectable panel tile is marked selected first, so all candidates start chosen and
        // OK on a focused tile toggles one off.
        for (byte i = 0; i < gameState.anDaoPanel.tiles.size(); i++) {
            if (gameState.anDaoPanel.tiles.get(i).selectable) {
                gameState.anDaoPanel.tiles.get(i).selected = true;
            }
        }
        // With num 1, tile 0 gets focus without a selectable check. Otherwise the first selectable
        // tile gets it, and unlike setWhichGang index 0 is allowed.
        if (1 == num) {
            andaoIndex = 0;
            gameState.anDaoPanel.tiles.get(andaoIndex).focused = true;
        } else {
            for (byte i = 0; i < gameState.anDaoPanel.tiles.size(); i++) {
                if (gameState.anDaoPanel.tiles.get(i).selectable) {
                    andaoIndex = i;
                    gameState.anDaoPanel.tiles.get(andaoIndex).focused = true;
                    Log.debug("setWhitchAnDao --> buttonindex2: " + andaoIndex);
                    break;
                }
            }
        }
    }

    /**
     * 손패 포커스를 지우고 3번 조작 버튼에 포커스를 둡니다.
     */
    public final void setHuOption() {
        // A focused hand tile is unmarked and lowered to handY + 6 before focus moves to the
        // option row.
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log.debug("6号指令清掉手牌焦点： " + mjIndex);
            gameState.players[0].handTiles.get(mjIndex).selected = false;
            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6);
            mjIndex = -1;
        }
        Log.debug("setOnHuOpt() buttonindex: " + buttonIndex);
        // Button 3 gets focus only when no option button already has it; an existing option focus
        // is kept.
        if (buttonIndex == -1) {
            buttonIndex = 3;
            gameState.optionButtons.get(buttonIndex).active = true;
        }
    }

    /**
     * 暗倒 타일 프레임을 그립니다.
     * @param g the canvas
     * @param sx the startX
     * @param sy the startY
     */
    public final void drawHuLayer(Canvas g, float sx, float sy) {
        // Stretches andaoFrame to 114 by 156 with its corner at (sx, sy).
        andaoFrame.draw(g, sx, sy, (short) 114, (short) 156);
    }

    /**
     * 손패 포커스를 지우고 1번 조작 버튼에 포커스를 둡니다.
     */
    public final void setHuOptionAlt() {
        // Same hand clearing as setHuOption.
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log.debug("setOnHuOpt()6号指令清掉手牌焦点： " + mjIndex);
            gameState.players[0].handTiles.get(mjIndex).selected = false;
            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6);
            mjIndex = -1;
        }
        Log.debug("setOnHuOpt() buttonindex: " + buttonIndex);
        // Here button 1 gets focus, again only when buttonIndex is -1.
        if (buttonIndex == -1) {
            buttonIndex = 1;
            gameState.optionButtons.get(buttonIndex).active = true;
        }
    }

    /**
     * 손패 포커스를 지우고 선택 가능한 첫 조작 버튼에 포커스를 둡니다.
     */
    public final void setSelectOpt() {
        Log.debug("setSelectOpt() buttonindex: " + buttonIndex);
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log.debug("6号指令清掉手牌焦点： " + mjIndex);
            gameState.players[0].handTiles.get(mjIndex).selected = false;
            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6);
            mjIndex = -1;
        }
        // Focuses the first button that is visible and whose state() is 0. Unlike setHuOption, it
        // replaces buttonIndex whenever such a button exists, without checking for an earlier
        // focus.
        for (byte i = 0; i < gameState.optionButtons.size(); i++) {
            Log.debug("case 6： setSelectOpt的buttonindex必须是一个-1的值，否则必错： " + buttonIndex);
            if (gameState.optionButtons.get(i).isVisible()) {
                if (gameState.optionButtons.get(i).state() == 0) {
                    Log.debug("6号指令setSelectOpt移到操作码上：" + i);
                    buttonIndex = i;
                    gameState.optionButtons.get(i).active = true;
                    break;
                }
            }
        }
    }

    /**
     * 출패 전에 마지막 손패의 선택 표시를 지웁니다.
     */
    public final void beforeDiscard() {
        Log.debug("出牌之前麻将的索引： " + mjIndex);
        Log.debug("出牌之前手牌的数目： " + gameState.players[0].handCount);
        // Acts only when focus sits on the last tile, index handCount - 1. That tile's selected
        // mark is cleared, and mjIndex keeps the same value.
        if (mjIndex == gameState.players[0].handCount - 1) {
            gameState.players[0].handTiles.get(mjIndex).selected = false;
            mjIndex = (byte) (gameState.players[0].handCount - 1);
        }
    }

    /**
     * 출패 후 손패 포커스 색인을 갱신합니다.
     */
    public final void afterDiscard() {
        Log.debug("出牌之后麻将的索引： " + mjIndex);
        Log.debug("出牌之后手牌的数目： " + gameState.players[0].handCount);
        Log.debug("UpdateMjindex： deskInfo.tingPai[0]： " + gameState.tingPai[0]);
        // When tingPai[0] is 1 the hand focus is left untouched after a discard.
        if (gameState.tingPai[0] != 1) {
            // If the hand shrank past the focus, focus steps back to the new last tile. For
            // example, mjIndex 13 with handCount now 13 becomes 12. A missing focus of -1 also
            // goes to the last tile.
            if (mjIndex == gameState.players[0].handCount) {

                mjIndex = (byte) (gameState.players[0].handCount - 1);

            } else if (mjIndex == -1) {
                mjIndex = (byte) (gameState.players[0].handCount - 1);
            }
            // The chosen tile is marked and lifted even when mjIndex was already inside the hand.
            gameState.players[0].handTiles.get(mjIndex).selected = true;
            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);

        }
    }

    /**
     * 모든 손패의 표시와 포커스 색인을 지웁니다.
     */
    public final void clearMjIndex() {
        Log.debug("15号指令清掉麻将索引： " + mjIndex);
        // Loops over a fixed 14 entries rather than handCount, so handTiles must hold at least 14
        // tiles. It clears selected and highlighted but leaves each tile's y as it is.
        for (byte j = 0; j < 14; j++) {
            gameState.players[0].handTiles.get(j).selected = false;
            gameState.players[0].handTiles.get(j).highlighted = false;
        }
        mjIndex = -1;
    }

    /**
     * 낼 수 있는 손패의 왼쪽/오른쪽 끝 색인을 구하고 오른쪽 끝에 포커스를 둡니다.
     */
    public final void setAndaoIndexes() {
        // Both bounds start at -1 and stay there unless anDao is declared, tingPai[0] is 0 and
        // playableTiles exists.
        andaoLeftIndex = -1;
        andaoRightIndex = -1;
        if (gameState.anDaoDeclared && gameState.tingPai[0] == 0) {
            if (gameState.playableTiles != null) {
                // Scans from the left for the first tile whose value() matches any entry of
                // playableTiles. k stopping below the array length means a match was found.
                for (byte i = 0; i < gameState.players[0].handCount; i++) {
                    byte k;
                    byte aa = (byte) gameState.playableTiles.length;
                    k = 0;
                    while (k < aa) {
                        if (gameState.players[0].handTiles.get(i).value() == gameState.playableTiles[k]) {
                            break;
                        }
                        k++;
                    }
                    if (k < aa) {
                        andaoLeftIndex = i;
                        break;
                    }
                }

                // The same search runs from the right. For example, hand values [3, 5, 7, 5] with
                // playableTiles {5} give left 1 and right 3.
                for (byte j = (byte) (gameState.players[0].handCount - 1); j >= 0; j--) {
                    byte k;
                    byte aa = (byte) gameState.playableTiles.length;
                    k = 0;
                    while (k < aa) {
                        if (gameState.players[0].handTiles.get(j).value() == gameState.playableTiles[k]) {
                            break;
                        }
                        k++;
                    }
                    if (k < aa) {
                        andaoRightIndex = j;
                        break;
                    }
                }
            }
        }
        Log.debug("SetAndaomjindex:andaoleftindex = " + andaoLeftIndex);
        Log.debug("SetAndaomjindex:andaorightindex = " + andaoRightIndex);

        if (gameState.anDaoDeclared && gameState.tingPai[0] == 0) {
            if (gameState.playableTiles != null) {
                // Under the same condition, focus goes to the right end and that tile is marked
                // and lifted.
                mjIndex = andaoRightIndex;
                Log.debug("SetAndaomjindex mjindex = ：" + mjIndex);
                gameState.players[0].handTiles.get(mjIndex).selected = true;
                gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
            }
        }
    }

    /**
     * 杠 선택과 조작 버튼 포커스를 지우고 손패 포커스를 다시 정합니다.
     */
    public final void clearFlagsAndSetIndex() {

        // Drops the focus mark from every gang sprite and every option button, whichever index was
        // tracked.
        for (byte i = 0; i < gameState.gangPanel.sprites.size(); i++) {
            if (gameState.gangPanel.sprites.get(i).focused) {
                gameState.gangPanel.sprites.get(i).focused = false;
            }
        }

        for (byte j = 0; j < gameState.optionButtons.size(); j++) {
            if (gameState.optionButtons.get(j).active) {
                gameState.optionButtons.get(j).active = false;
            }
        }

        // All panel indexes reset to -1, but mjIndex is kept, so an existing hand focus survives
        // this call.
        gangIndex = -1;
        lastGangIndex = -1;
        buttonIndex = -1;
        Log.debug("倒扑指令之后清掉吃杠选择：" + mjIndex);
        Log.debug("clearflagAndSetmjindex： deskInfo.tingPai[0]： " + gameState.tingPai[0]);
        // Hand focus is rebuilt only when tingPai[0] is not 1 and no hand tile holds it.
        if (gameState.tingPai[0] != 1) {
            if (mjIndex == -1) {
                // In anDao mode the rightmost playable tile gets focus, found by the same search
                // as setAndaoIndexes. This happens only when tingPai[0] is 0; any other value
                // leaves focus unset.
                if (gameState.anDaoDeclared) {
                    if (gameState.tingPai[0] == 0) {
                        if (gameState.playableTiles != null) {
                            byte k;
                            // Scans from the last tile down and stops at the first match. For
                            // example, values [3, 5, 7, 5] with playableTiles {5} pick index 3.
                            for (byte i = (byte) (gameState.players[0].handCount - 1); i >= 0; i--) {
                                byte aa = (byte) gameState.playableTiles.length;
                                k = 0;
                                while (k < aa) {
                                    if (gameState.players[0].handTiles.get(i).value() == gameState.playableTiles[k]) {
                                        break;
                                    }
                                    k++;
                                }
                                if (k < aa) {
                                    mjIndex = i;
                                    Log.debug("clearflagAndSetmjindex andao mjindex ：" + mjIndex);
                                    gameState.players[0].handTiles.get(mjIndex).selected = true;
                                    gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Outside anDao mode the last tile gets focus, for example index 12 after
                    // handCount drops to 13.
                    mjIndex = (byte) (gameState.players[0].handCount - 1);
                    Log.debug("倒扑之后手牌数目：" + gameState.players[0].handCount);
                    Log.debug("倒扑指令之后，重新对mjindex赋值为：" + mjIndex);
                    gameState.players[0].handTiles.get(mjIndex).selected = true;
                    gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                }
            }
        }
    }


    /**
     * 얻기 색인
     * @return 손패 포커스 색인
     */
    public final int getMjIndex() {
        Log.debug("getMjIndex() mjindex: " + mjIndex);
        // The byte is widened to int, so -1 still means no hand focus.
        return mjIndex;
    }
    /**
     * 얻기 색인
     * @return 조작 버튼 포커스 색인
     */
    public final int getButtonIndex() {
        Log.debug("getMjIndex() buttonindex: " + buttonIndex);
        // -1 means no option button has focus.
        return buttonIndex;
    }

    /**
     * 얻기 색인
     * @return 杠 선택 색인
     */
    public final int getGangIndex() {
        Log.debug("getMjIndex() gangindex: " + gangIndex);
        // -1 means no gang sprite has focus.
        return gangIndex;
    }

    /**
     * 게임 진행 상태로 설정합니다.
     */
    public final void setGamingState() {
        noGame = false;
        inGame = true;
        gameOver = false;
        // During play the rank button loses focus, so drawGameFrame stops framing it.
        gameState.rankButton.active = false;

    }

    /**
     * 대기 상태로 설정합니다.
     */
    public final void setNoGameState() {
        noGame = true;
        inGame = false;
        gameOver = false;
        // Giving the rank button focus lets the first OK before a game send its action without any
        // navigation.
        gameState.rankButton.active = true;

    }

    /**
     * 메모리를 해제합니다.
     */
    public final void release() {
        if (gangFrame != null) {
            // Each frame sprite has its resId zeroed before the reference is dropped.
            gangFrame.resId = 0;
        }
        gangFrame = null;

        if (optFrame != null) {
            optFrame.resId = 0;
        }
        optFrame = null;

        if (mjFrame != null) {
            mjFrame.resId = 0;
        }
        mjFrame = null;

        if (huFrame != null) {
            huFrame.resId = 0;
        }
        huFrame = null;

        if (closeFrame != null) {
            closeFrame.resId = 0;
        }
        closeFrame = null;

        if (deskLayout != null) {
            // Once gameState is null, the set and draw methods throw if called, and onKeyDown and
            // the key helpers log the throw from their catch.
            deskLayout = null;
        }

        if (gameState != null) {
            gameState = null;
        }

        if (context != null) {
            context = null;
        }
    }



    /**
     * 좌측키 처리
     */
    private void handleLeftKey() {
        try {
            // Auto play takes priority here too: left only cancels it.
            if (gameState.players[0].autoPlay) {
                dispatcher.onAction(gameState.cancelAutoButton.getAction());
                Log.debug("左键取消托管：" + gameState.cancelAutoButton.getAction());

            } else {
                // Looks left of the current gang sprite for the nearest selectable one; if none
                // exists, focus stays. When gangIndex is 0 or -1 this branch is skipped and the
                // key falls to the later checks.
                if (gameState.choosingGang && gangIndex > 0) {
                    Log.debug("dealKeyLeft -- >gangindex1 : " + gangIndex);
                    for (byte i = (byte) (gangIndex - 1); i >= 0; i--) {
                        if (gameState.gangPanel.sprites.get(i).selectable) {
                            gameState.gangPanel.sprites.get(gangIndex).focused = false;
                            gangIndex = i;
                            gameState.gangPanel.sprites.get(gangIndex).focused = true;
                            Log.debug("dealKeyLeft -- >gangindex2 : "
                                    + gangIndex);
                            break;
                        }
                    }
                    // Returning here keeps a left key on the gang row from also moving the hand
                    // focus.
                    return;
                }
                if (gameState.choosingAnDao) {
                    // From the cancel button, left moves to the OK button, its left neighbour on
                    // the panel.
                    if (gameState.anDaoPanel.okButton != null && !gameState.anDaoPanel.okButton.active
                            && gameState.anDaoPanel.cancelButton.active) {
                        gameState.anDaoPanel.okButton.active = true;
                        gameState.anDaoPanel.cancelButton.active = false;
                        return;
                    }
                    // Among the panel tiles, left jumps to the nearest selectable tile on the
                    // left. At index 0 or -1 the key falls to the option and hand checks.
                    if (andaoIndex > 0) {
                        Log.debug("dealKeyLeft -- >andaoindex1 : " + andaoIndex);
                        for (byte i = (byte) (andaoIndex - 1); i >= 0; i--) {
                            if (gameState.anDaoPanel.tiles.get(i).selectable) {
                                gameState.anDaoPanel.tiles.get(andaoIndex).focused = false;
                                andaoIndex = i;
                                gameState.anDaoPanel.tiles.get(andaoIndex).focused = true;
                                Log.debug("dealKeyLeft -- >andaoindex2 : "
                                        + andaoIndex);
                                break;
                            }
                        }
                        return;
                    }
                }
                // A candidate option button must be visible and have state() 0. Hidden or
                // other-state buttons are skipped, and focus stays if none qualifies.
                if (gameState.showingOptions && buttonIndex > 0
                        && gameState.optionButtons.get(buttonIndex).active) {
                    Log.debug("dealKeyLeft --> buttonindex1 :  "
                            + buttonIndex);
                    for (byte i = (byte) (buttonIndex - 1); i >= 0; i--) {
                        if (gameState.optionButtons.get(i).isVisible()
                                && gameState.optionButtons.get(i).state() == 0) {

                            gameState.optionButtons.get(buttonIndex).active = false;
                            buttonIndex = i;
                            gameState.optionButtons.get(buttonIndex).active = true;
                            Log.debug("dealKeyLeft --> buttonindex2 :  "
                                    + buttonIndex);

                            break;
                        }
                    }
                    return;
                }
                // No panel or option row claimed the key, so it moves the hand focus.
                moveMjLeft();
            }

        } catch (Exception e) {
            Log.debug("err in dealKeyLeft: " + e.toString());
        }

    }

    /**
     * 손패 포커스를 왼쪽으로 옮깁니다. 暗倒 후에는 낼 수 있는 타일 사이에서만 옮깁니다.
     */
    private void moveMjLeft() {
        Log.debug("dealMjLeft： mjindex： " + mjIndex);
        Log.debug("dealMjLeft： deskInfo.tingPai[0]： " + gameState.tingPai[0]);
        // With tingPai[0] 1 the hand focus never moves. In anDao mode it moves only when
        // tingPai[0] is 0 and playableTiles exists.
        if (gameState.tingPai[0] != 1) {
            if (gameState.anDaoDeclared) {
                if (gameState.tingPai[0] == 0) {
                    if (gameState.playableTiles != null) {
                        // The index drops by one, and the loop then walks every tile from right to
                        // left.
                        if (mjIndex > andaoLeftIndex) {
                            mjIndex--;

                            for (byte i = (byte) (gameState.players[0].handCount - 1); i >= 0; i--) {
                                // When the new target is not playable, it is lowered and mjIndex
                                // drops again. The descending loop then meets the new index on its
                                // next pass, so runs of unplayable tiles are skipped in one key.
                                // For example, values [2, 5, 8, 8, 5] with playableTiles {5},
                                // bounds 1 and 4, move focus from 4 straight to 1.
                                if (mjIndex == i) {
                                    byte k = 0;
                                    while (k < gameState.playableTiles.length) {
                                        if (gameState.players[0].handTiles.get(i).value() == gameState.playableTiles[k]) {
                                            break;
                                        }
                                        k++;
                                    }
                                    if (k < gameState.playableTiles.length) {
                                        gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                                        gameState.lastTouchMjIndex = i;
                                        gameState.players[0].handTiles.get(i).selected = true;
                                        Log.debug("dealMjLeft mjindex = " + mjIndex);
                                    } else {
                                        if (mjIndex > andaoLeftIndex) {
                                            gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6);
                                            gameState.players[0].handTiles.get(i).selected = false;
                                            mjIndex--;
                                            Log.debug("dealMjLeft1 mjindex = " + mjIndex);
                                        }

                                    }

                                } else {
                                    // Tiles without focus are unmarked, but playable ones stay
                                    // lifted and unplayable ones rest. As a result every playable
                                    // tile appears raised and only the focused one is selected.
                                    byte k = 0;
                                    while (k < gameState.playableTiles.length) {
                                        if (gameState.players[0].handTiles.get(i).value() == gameState.playableTiles[k]) {
                                            gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                                            gameState.players[0].handTiles.get(i).selected = false;
                                            break;
                                        }
                                        k++;
                                    }
                                    if (k == gameState.playableTiles.length) {
                                        gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6);
                                        gameState.players[0].handTiles.get(i).selected = false;

                                    }
                                }
                            }
                        } else if (mjIndex == andaoLeftIndex) {
                            Log.debug("焦点在第一张牌上，继续点击左键");
                            gameState.players[0].handTiles.get(mjIndex).selected = false;
                            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                            mjIndex = andaoRightIndex;

                            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6
                                    - TileMetrics.liftHeight);
                            gameState.lastTouchMjIndex = mjIndex;
                            gameState.players[0].handTiles.get(mjIndex).selected = true;

                            Log.debug("dealMjLeft mjindex = " + mjIndex);
                        }

                    }
                }

            } else {
                // Outside anDao mode the index drops by one and every tile is refreshed: the
                // focused tile is lifted and marked, the rest rest. For example, mjIndex 5 becomes
                // 4.
                if (mjIndex > 0) {
                    mjIndex--;
                    for (byte i = 0; i < gameState.players[0].handCount; i++) {
                        if (mjIndex == i) {
                            gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                            gameState.lastTouchMjIndex = i;
                            gameState.players[0].handTiles.get(i).selected = true;
                            Log.debug("dealMjLeft mjindex = " + mjIndex);
                        } else {
                            gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6);
                            gameState.players[0].handTiles.get(i).selected = false;
                        }
                    }

                } else if (mjIndex == 0) {
                    if (mjIndex == 0) {
                        Log.debug("焦点在能出的第一张牌上，继续点击左键");
                        gameState.players[0].handTiles.get(mjIndex).selected = false;
                        gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6);
                        mjIndex = (byte) (gameState.players[0].handCount - 1);

                        gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                        gameState.lastTouchMjIndex = mjIndex;
                        gameState.players[0].handTiles.get(mjIndex).selected = true;
                        Log.debug("dealMjLeft mjindex = " + mjIndex);

                    }

                }
            }
        }
    }

    /**
     * 우측키 처리
     */
    private void handleRightKey() {
        try {
            // Auto play takes priority here as well: right only cancels it.
            if (gameState.players[0].autoPlay) {
                dispatcher.onAction(gameState.cancelAutoButton.getAction());
                Log.debug("右键取消托管：" + gameState.cancelAutoButton.getAction());

            } else {
                // Looks right of the current gang sprite for the nearest selectable one up to the
                // end of the list; focus stays if none exists.
                if (gameState.choosingGang && gangIndex >= 0 && gangIndex < 7) {
                    Log.debug("dealKeyRight -- >gangindex1 : " + gangIndex);
                    for (byte i = (byte) (gangIndex + 1); i < gameState.gangPanel.sprites
                            .size(); i++) {
                        if (gameState.gangPanel.sprites.get(i).selectable) {
                            gameState.gangPanel.sprites.get(gangIndex).focused = false;
                            gangIndex = i;
                            gameState.gangPanel.sprites.get(gangIndex).focused = true;
                            Log.debug("dealKeyRight -- >gangindex2 : "
                                    + gangIndex);
                            break;
                        }
                    }
                    return;
                }
                if (gameState.choosingAnDao) {
                    // From the OK button, right moves to the cancel button.
                    if (gameState.anDaoPanel.cancelButton != null && !gameState.anDaoPanel.cancelButton.active
                            && gameState.anDaoPanel.okButton.active) {
                        gameState.anDaoPanel.cancelButton.active = true;
                        gameState.anDaoPanel.okButton.active = false;
                        return;
                    }
                    // Among the panel tiles, right jumps to the nearest selectable tile on the
                    // right. When no tile holds focus, andaoIndex is -1 and the key falls to the
                    // later checks.
                    if (andaoIndex >= 0 && andaoIndex < gameState.anDaoPanel.tiles.size()) {
                        Log.debug("dealKeyRight -- >andaoindex1 : " + andaoIndex);
                        for (byte i = (byte) (andaoIndex + 1); i < gameState.anDaoPanel.tiles
                                .size(); i++) {
                            if (gameState.anDaoPanel.tiles.get(i).selectable) {
                                gameState.anDaoPanel.tiles.get(andaoIndex).focused = false;
                                andaoIndex = i;
                                gameState.anDaoPanel.tiles.get(andaoIndex).focused = true;
                                Log.debug("dealKeyRight -- >andaoindex2 : "
                                        + andaoIndex);
                                break;
                            }
                        }
                        return;
                    }
                }
                // Same visible and state() 0 rule as the left key. With no focused option button
                // the key passes on to the hand.
                if (gameState.showingOptions && buttonIndex >= 0 && buttonIndex <= 4
                        && gameState.optionButtons.get(buttonIndex).active) {
                    Log.debug("dealKeyRight -- >buttonindex1 : "
                            + buttonIndex);
                    for (byte i = (byte) (buttonIndex + 1); i < gameState.optionButtons.size(); i++) {
                        if (gameState.optionButtons.get(i).isVisible()
                                && gameState.optionButtons.get(i).state() == 0) {

                            gameState.optionButtons.get(buttonIndex).active = false;
                            buttonIndex = i;
                            gameState.optionButtons.get(buttonIndex).active = true;
                            Log.debug("dealKeyRight -- >buttonindex2 : "
                                    + buttonIndex);
                            break;
                        }
                    }
                    return;
                }
                // No panel or option row claimed the key, so it moves the hand focus.
                moveMjRight();
            }

        } catch (Exception e) {
            Log.debug("err in dealKeyRight: " + e.toString());
        }
    }

    /**
     * 손패 포커스를 오른쪽으로 옮깁니다. 暗倒 후에는 낼 수 있는 타일 사이에서만 옮깁니다.
     */
    private void moveMjRight() {
        Log.debug("dealMjRight: mjindex:" + mjIndex);
        Log.debug("dealMjRight： deskInfo.tingPai[0]： " + gameState.tingPai[0]);

        // Mirrors moveMjLeft: nothing moves when tingPai[0] is 1, and anDao moves need tingPai[0]
        // 0 and playableTiles.
        if (gameState.tingPai[0] != 1) {
            if (gameState.anDaoDeclared) {
                if (gameState.tingPai[0] == 0) {
                    if (gameState.playableTiles != null) {
                        if (mjIndex < andaoRightIndex) {
                            mjIndex++;
                            // The loop runs upward, so each extra increment on an unplayable tile
                            // is met on the next pass. For example, with values [2, 5, 8, 8, 5],
                            // playableTiles {5} and bounds 1 and 4, focus moves from 1 straight to
                            // 4.
                            for (byte i = 0; i < gameState.players[0].handCount; i++) {
                                if (mjIndex == i) {
                                    byte k = 0;
                                    while (k < gameState.playableTiles.length) {
                                        if (gameState.players[0].handTiles.get(i).value() == gameState.playableTiles[k]) {
                                            break;
                                        }
                                        k++;
                                    }

                                    if (k < gameState.playableTiles.length) {
                                        gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                                        gameState.lastTouchMjIndex = i;
                                        gameState.players[0].handTiles.get(i).selected = true;
                                        Log.debug("dealMjRight mjindex = " + mjIndex);
                                    } else {
                                        if (mjIndex < andaoRightIndex) {
                                            gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6);
                                            gameState.players[0].handTiles.get(i).selected = false;
                                            mjIndex++;
                                            Log.debug("dealMjRight1 mjindex = " + mjIndex);
                                        }
                                    }

                                } else {
                                    byte k;
                                    k = 0;
                                    while (k < gameState.playableTiles.length) {
                                        if (gameState.players[0].handTiles.get(i).value() == gameState.playableTiles[k]) {
                                            gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                                            gameState.players[0].handTiles.get(i).selected = false;
                                            break;
                                        }
                                        k++;
                                    }
                                    if (k == gameState.playableTiles.length) {
                                        gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6);
                                        gameState.players[0].handTiles.get(i).selected = false;
                                    }
                                }
                            }

                        } else if (mjIndex == andaoRightIndex) {
                            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                            gameState.players[0].handTiles.get(mjIndex).selected = false;

                            Log.debug("焦点在能出最后一张牌上继续点击右键1dealMjRight mjindex = " + mjIndex);
                            mjIndex = andaoLeftIndex;
                            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                            gameState.lastTouchMjIndex = mjIndex;
                            gameState.players[0].handTiles.get(mjIndex).selected = true;

                            Log.debug("焦点在能出最后一张牌上继续点击右键2dealMjRight mjindex = " + mjIndex);
                        }
                    }
                }
            } else {
                Log.debug("dealMjRight: mjindex:" + mjIndex);
                // Outside anDao mode the index rises by one and every tile is refreshed, so only
                // the new target stays lifted and marked.
                if (mjIndex < gameState.players[0].handCount - 1) {
                    mjIndex++;
                    for (byte i = 0; i < gameState.players[0].handCount; i++) {
                        if (mjIndex == i) {
                            gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                            gameState.lastTouchMjIndex = i;
                            gameState.players[0].handTiles.get(i).selected = true;
                            Log.debug("dealMjRight mjindex = " + mjIndex);
                        } else {
                            gameState.players[0].handTiles.get(i).y = (short) (deskLayout.handY + 6);
                            gameState.players[0].handTiles.get(i).selected = false;
                        }
                    }

                } else if (mjIndex == gameState.players[0].handCount - 1) {
                    gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6);
                    gameState.players[0].handTiles.get(mjIndex).selected = false;

                    Log.debug("焦点在最后一张牌上继续点击右键1dealMjRight mjindex = " + mjIndex);
                    mjIndex = 0;
                    gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6 - TileMetrics.liftHeight);
                    gameState.lastTouchMjIndex = mjIndex;
                    gameState.players[0].handTiles.get(mjIndex).selected = true;
                    Log.debug("焦点在最后一张牌上继续点击右键2dealMjRight mjindex = " + mjIndex);
                }
            }
        }
    }

    /**
     * 손패 포커스를 지우고 선택 가능한 첫 杠 타일로 포커스를 옮깁니다.
     */
    private void resetGangSelection() {
        // The hand tile is unmarked and lowered before focus moves up to the gang row.
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log.debug("setOnInWhitchGang清掉手牌焦点： " + mjIndex);
            gameState.players[0].handTiles.get(mjIndex).selected = false;
            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6);
            mjIndex = -1;
        }
        // Takes the first selectable sprite, including index 0, which setWhichGang passes over
        // when there are several gangs.
        for (byte k = 0; k < gameState.gangPanel.sprites.size(); k++) {
            if (gameState.gangPanel.sprites.get(k).selectable) {
                gangIndex = k;
                gameState.gangPanel.sprites.get(k).focused = true;
                break;
            }
        }
    }

    /**
     * 손패 또는 暗倒 버튼에서 선택 가능한 첫 暗倒 타일로 포커스를 옮깁니다.
     */
    private void resetAndaoSelectionLeft() {
        // Up enters the panel's first selectable tile from either the hand or the OK or cancel
        // button. When focus is already on a panel tile, nothing changes.
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log.debug("setOnInWhitchGang清掉手牌焦点： " + mjIndex);
            gameState.players[0].handTiles.get(mjIndex).selected = false;
            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6);
            mjIndex = -1;
            for (byte k = 0; k < gameState.anDaoPanel.tiles.size(); k++) {
                if (gameState.anDaoPanel.tiles.get(k).selectable) {
                    andaoIndex = k;
                    gameState.anDaoPanel.tiles.get(k).focused = true;
                    break;
                }
            }
        } else if (gameState.anDaoPanel.okButton.active || gameState.anDaoPanel.cancelButton.active) {
            gameState.anDaoPanel.okButton.active = false;
            gameState.anDaoPanel.cancelButton.active = false;
            for (byte k = 0; k < gameState.anDaoPanel.tiles.size(); k++) {
                if (gameState.anDaoPanel.tiles.get(k).selectable) {
                    andaoIndex = k;
                    gameState.anDaoPanel.tiles.get(k).focused = true;
                    break;
                }
            }
        }

    }

    /**
     * 손패 포커스를 지우고, 선택된 조작 버튼이 없으면 선택 가능한 첫 조작 버튼으로 포커스를 옮깁니다.
     */
    private void selectOptLeft() {
        // A focused hand tile is unmarked and lowered before the option row is tried.
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log.debug("6号指令清掉手牌焦点： " + mjIndex);
            gameState.players[0].handTiles.get(mjIndex).selected = false;
            gameState.players[0].handTiles.get(mjIndex).y = (short) (deskLayout.handY + 6);
            mjIndex = -1;
        }
        for (byte k = 0; k < gameState.optionButtons.size(); k++) {
            Log.debug("case 6： setOnOpt的buttonindex必须是一个-1的值，否则必错： " + buttonIndex);
            // If an option button already has focus, the loop exits at once, so up does not move
            // focus inside the option row.
            if (buttonIndex != -1) {
                break;
            }
            // Otherwise the first visible button with state() 0 gets focus; when none qualifies,
            // focus is left on nothing.
            if (gameState.optionButtons.get(k).isVisible()) {
                if (gameState.optionButtons.get(k).state() == 0) {
                    Log.debug("6号指令setOnOpt从手牌移到操作码上：" + k);
                    buttonIndex = k;
                    gameState.optionButtons.get(k).active = true;
                    break;
                }
            }
        }
    }
}
