/*
 * Static helpers that run account and character flows for the local player. Each flow opens a form
 * or confirmation dialog and blocks on its answer, sends a request through MsgHandler and waits
 * for the reply. It then reads the reply's fields in order, updates the shared static credentials,
 * saves them through GameStore and shows an alert. Tourist status is checked at two levels, the
 * character name and the account name, and checkTourist and doModifyTourist steer such players to
 * rename menus. Flows usable outside a game session first make sure the login connection is open.
 */
package com.hz.main;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import java.util.Vector;

public class GameWorld
{    
    /**
     * Passed to GameCanvas.quitGameAndGoUrl when the player confirms quitting.
     */
    public static String quitUrl = "";
    /**
     * Credentials of the current session. They are read when building rename and bind requests,
     * rewritten after a successful account change, and saved through GameStore.saveSystem.
     */
    public static String username = "";
    public static String password = "";
    public static String phoneNumber = "";
    /**
     * The temp copies are set equal to the main fields after each successful change, just before
     * saving.
     */
    public static String tempUsername = "";
    public static String tempPassword = "";
    public static String tempPhoneNumber = "";
    /**
     * Extra text that a rejection with code -4 carries in the account rename and password change
     * replies.
     */
    public static String tempChangeNameInfo = "";
    /**
     * The local player; flows that read its name, level, bag or status bits return early or alert
     * when it is null.
     */
    public static Player myPlayer = null;

    // 关联飞行
    public static void doRelationFlyAction(Model _model)
    {
        // A missing bag also aborts, because a successful fly consumes a bag item.
        if (_model == null || myPlayer == null || myPlayer.bag == null)
            return;
        // Flying to the partner is delegated to doPartnerFly and skips the safe lock check and the
        // item request.
        if (myPlayer.partnerId == _model.getId())
        {
            doPartnerFly();
        }
        else
        {
            // The safe lock must be verified before any request that spends an item.
            if (!SafeLock.doSafeLockVerify())
                return;
            Message _request = MsgHandler.createRelationFly(_model.getId());
            // Uses the wait overload with two extra numeric arguments rather than the default one
            // used elsewhere.
            if (!MsgHandler.waitForRequest(_request, 90, 180))
                return;
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive == null)
                return;
            // Reply layout: a short bag position, then either error text when it is negative, or a
            // move type byte and its payload.
            short bag_pos = _receive.getShort();
            if (bag_pos < 0)
            {
                UIHandler.alertMessage(_receive.getString());
                return;
            }
            // The bag slot to empty comes from the server reply, and exactly one item is removed
            // there.
            myPlayer.bag.removeBagItemByPos(bag_pos, 1);
            UIHandler.closeAllUI();
            byte move_type = _receive.getByte();
            // Type 1 carries two bytes passed in read order to setPosition; type 2 is handed to
            // the data block handler; any other type moves nothing but still shows the success
            // text.
            if (move_type == 1)
                myPlayer.setPosition(_receive.getByte(), _receive.getByte());
            else if (move_type == 2)
                MsgHandler.processDataBlockFlagMsg(_receive);
            GameCanvas.setWorldShowMsg(GameText.getText(15),
                                       "Dịch chuyển thành công");
        }
    }
    //    退出游戏
    public static void doQuitGame()
    {
        // A confirm result of 20 cancels; every other result quits.
        if (UIHandler.waitForTwiceSureUI("Rời game", "Đồng ý thoát game không?", 3) == 20)
            return;
        GameCanvas.quitGameAndGoUrl(quitUrl);
    }

    /**
     * A character counts as a tourist when its name starts with "Khách"; a name that
     * Tool.isNullText rejects never does.
     */
    public static boolean isTouristActorName(String actor_name)
    {
        return Tool.isNullText(actor_name)?false:actor_name.startsWith("Khách");
    }
    
    /**
     * An account counts as a tourist when its lowercased name starts with "gd" and the rest passes
     * Tool.isNumberString, e.g. "GD123" gives "gd123" and then "123"; any exception from these
     * checks yields false.
     */
    public static boolean isTouristPlayerName(String account_name)
    {
        try
        {
            return !Tool.isNullText(account_name) &&
                account_name.toLowerCase().startsWith("gd") &&
                    Tool.isNumberString(account_name.toLowerCase().
                        substring("gd".length()));
        } catch (Exception e)
        {
            return false;
        }
    }
    
    // 游客检查（提示注册）
    public static boolean checkTourist()
    {
        // Detects tourists without showing a menu first. It returns true for any tourist so the
        // caller stops its action; the rename menu is shown only if the register prompt does not
        // return 20.
        if (doModifyTourist(false, false))
        {
            if (UIHandler.waitForTwiceSureUI("Khách đăng kí ", "Tài khoản khách không thể thao tác chức năng này, hãy đăng kí xong rồi thực hiện, đăng kí không?", 3) == 20)
            {
                return true;
            }
            doModifyTourist(true, false);
            return true;
        }
        return false;
    }
    
    // 游客修改提示
    public static boolean doModifyTourist(boolean show_menu, boolean is_level_more)
    {
        // The character check runs before the account check, and true means either one matched.
        // With is_level_more set, a player below level 1 returns false before both checks.
        String name = "";
        if (myPlayer != null)
        {
            name = myPlayer.getName();
            if (is_level_more && myPlayer.getLevel() < 1)
                return false;
        }
        if (isTouristActorName(name))
        {
            // The menu offers action 11254 or cancel (-1) in a window of type 15.
            if (show_menu)
            {
                UIHandler.closeAllUI();
                String info = Utilities.manageString("Chào %U, hãy sửa thông tin nhân vật sẽ nhận được phần thưởng phong phú!", myPlayer.getName());
                Vector data1 = new Vector();
                Vector data2 = new Vector();
                Tool.addChoiceMenu(data1, "Sửa thông tin nhân vật", data2, 11254);
                Tool.addChoiceMenu(data1, GameText.getText(4), data2, -1);
                UIHandler.createAreaMessageWin(info, Tool.getStringArrayByVector(data1), data2,
                                         UIAction.getUIActionInstance(), (byte)15, null);
            }
            return true;
        }
        // The account check uses the saved username, not the player object, so it also works when
        // myPlayer is null.
        name = username;
        if (isTouristPlayerName(name))
        {
            // If UIHandler.getUIByType(15, 16) finds an open window, no second menu is opened, but
            // the result is still true.
            if (UIHandler.getUIByType(15, 16) != null)
                return true;
            if (show_menu)
            {
                // All UI is closed first only while GameCanvas.gStage is 20.
                if (GameCanvas.gStage == 20)
                    UIHandler.closeAllUI();
                String info = Utilities.manageString("Tài khoản %U, hãy sửa thông tin tài khoản!", name);
                Vector data1 = new Vector();
                Vector data2 = new Vector();
                Tool.addChoiceMenu(data1, "Sửa thông tin tài khoản ", data2, 11255);
                Tool.addChoiceMenu(data1, GameText.getText(4), data2, -1);
                UIHandler.createAreaMessageWin(info, Tool.getStringArrayByVector(data1), data2,
                                         UIAction.getUIActionInstance(), (byte)16, null);
            }
            return true;
        }
        return false;
    }
    
    // 修改角色名（游客免费）
    public static boolean doModifyActorName()
    {
        // The free variant passes -1 as the bag position, since no item is consumed.
        return doModifyActorName(true, -1);
    }
    
    // 修改角色名（游客免费或使用背包道具）
    public static boolean doModifyActorName(boolean is_free, int bag_pos)
    {
        if (myPlayer == null)
        {
            UIHandler.alertMessage("Hãy đăng nhập vào game!");
            return false;
        }
        String _name = myPlayer.getName();
        // A free rename is allowed only for tourist-named characters; an item rename works for any
        // character.
        if (is_free && !isTouristActorName(_name))
            return false;
        // The form's reply holds the new name as its first string; a cancelled form or blank name
        // ends the flow.
        Message _message = GameForm.waitForGameForm(GameForm.createModifyActorName(""));
        if (_message == null)
            return false;
        _name = _message.getString();
        if (Tool.isNullText(_name))
            return false;
        // Both request kinds carry the new name; only the item version also sends the bag slot.
        Message _request = is_free ? MsgHandler.createModifyActorName(_name) :
                                     MsgHandler.createModifyActorNameByItem(_name, bag_pos);
        if (!MsgHandler.waitForRequest(_request))
            return false;
        Message _receive = MsgHandler.getReceiveMsg();
        if (_receive == null)
            return false;
        byte ret_code = _receive.getByte();
        // A negative code shows the server's error text; in free mode the error window is also
        // tagged with subtype 101.
        if (ret_code < 0)
        {
            UIHandler _ui = UIHandler.errorMessage(_receive.getString());
            if (!is_free)
                return false;
            _ui.setSubType((short)101);
            return false;
        }
        // The local name changes only after the server accepts it.
        myPlayer.setName(_name);
        if (is_free)
        {
            StringBuffer up_level_msg = new StringBuffer();
            // Code 1 means level-up data follows, and its text is appended to the success message.
            if (ret_code == 1)
                MsgHandler.processUpLevelMsg(_receive, myPlayer, up_level_msg);
            _name = "Sửa thông tin nhân vật thành công!\n" + up_level_msg.toString();
            // Re-runs the tourist check with menus shown, so an account that is still a tourist
            // account is offered the account-edit menu next.
            doModifyTourist(true, false);
            UIHandler.alertMessage(_name);
        }
        else
        {
            // In item mode the item is removed only after success, at the slot the caller
            // supplied.
            if (myPlayer.bag != null)
                    myPlayer.bag.removeBagItemByPos((short)bag_pos, 1);
            UIHandler.alertMessage("Sửa thông tin nhân vật thành công!");
        }
        return true;
    }
    
    // 修改账号（游客）
    public static void doModifyPlayerName()
    {
        // The old credentials are kept because the request needs both the old and the new pair.
        String _name = username;
        String _password = password;
        if (!isTouristPlayerName(_name))
            return;
        Message _message = GameForm.waitForGameForm(GameForm.createModifyPlayerName("",
                                                                              ""));
        if (_message == null)
            return;
        String new_name = _message.getString();
        String new_password = _message.getString();
        if (Tool.isNullText(new_name) || Tool.isNullText(new_password))
            return;
        Message _request = MsgHandler.createModifyPlayerName(_name, _password, new_name, new_password);
        if (!MsgHandler.waitForRequest(_request))
            return;
        Message _receive = MsgHandler.getReceiveMsg();
        if (_receive == null)
            return;
        byte ret_code = _receive.getByte();
        if (ret_code < 0)
        {
            // Code -4 carries a second string after the error text, kept in tempChangeNameInfo.
            UIHandler.errorMessage(_receive.getString()).setSubType((short)102);
            if (ret_code == -4)
                tempChangeNameInfo = _receive.getString();
            return;
        }
        // Main and temp credentials are updated together, then saved so the next login uses the
        // new pair.
        username = new_name;
        password = new_password;
        tempUsername = username;
        tempPassword = password;
        GameStore.saveSystem();
        UIHandler.alertMessage("Sửa thông tin tài khoản thành công!");
    }
    
    // 绑定手机号（或邮箱）
    public static boolean doBindTelephone(boolean isBindPhone)
    {
        // Phone binding first sends 10011 with sub-byte 4; a reply byte of 2 ends the flow with
        // the server's text and a true result, before any form opens.
        if (isBindPhone)
        {
            Message _request = new Message(10011);
            _request.putByte((byte)4);
            if (!MsgHandler.waitForRequest(_request))
                return false;
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive == null)
                return false;
            if (_receive.getByte() == 2)
            {
                UIHandler.alertMessage(_receive.getString());
                return true;
            }
        }
        String _username = username;
        String _password = password;
        // The form is prefilled with the stored phoneNumber; in email mode that field holds the
        // email.
        Message _message = GameForm.waitForGameForm(GameForm.createBindPhone(phoneNumber, isBindPhone));
        if (_message == null)
            return false;
        String bind_info = _message.getString();
        Message _request = MsgHandler.createBindPhone(_username, _password, bind_info, isBindPhone);
        if (!MsgHandler.waitForRequest(_request))
            return false;
        // Stored and saved as soon as the request is acknowledged; no reply fields are read.
        phoneNumber = bind_info;
        
        tempPhoneNumber = phoneNumber;
        GameStore.saveSystem();
        String _message_temp = "Email đăng kí của bạn là ";
        if (isBindPhone)
            _message_temp = "Số điện thoại đăng kí của bạn là ";
        // The first line depends on the mode; the second repeats the bound value in colour 65280.
        UIHandler.alertMessage(Utilities.manageString("%U hãy nhớ kĩ!", (isBindPhone ? "Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.":"Đã gửi yêu cầu, trong 30 phút hãy vào hòm thư để tiến hành bước tiếp theo.") + "\n" + 
                                                        PowerString.makeColorString(_message_temp + phoneNumber + "!", 65280) + "\n"));


        return true;
    }

    // 绑定身份证
    public static void doBindIDCard()
    {
        // The safe lock must pass before the ID form opens.
        if (!SafeLock.doSafeLockVerify())
            return;
        Message _message = GameForm.waitForGameForm(GameForm.createBindIDCard());
        if (_message == null)
            return;
        String realname = _message.getString();
        String identify_no = _message.getString();
        // Only a confirm result of exactly 10 continues; any other result aborts without sending.
        if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
                                         Utilities.manageString("Tên thật:/c00FF00%U/p\nCMND: /c00FF00%U/p\nHãy kiểm tra cẩn thận, sau khi xác thực không thể hủy bỏ.",
                                                                  new String[]{realname, identify_no}), 6) != 10)
            return;
        // Request 10014 carries the real name, then the ID number, in the order the form returned
        // them.
        Message _request = new Message(10014);
        _request.putString(realname);
        _request.putString(identify_no);
        if (!MsgHandler.waitForRequest(_request))
            return;
        Message _receive = MsgHandler.getReceiveMsg();
        if (_receive == null)
            return;
        // Success is shown once any reply arrives; its fields are not read.
        UIHandler.alertMessage(Utilities.manageString("Xác thực thành công! Số CMND: %U.", identify_no));
    }
    
    /**
     * A choice menu with one action, 11270, plus cancel (-1), opened as type 25.
     */
    public static void doPlayerManage()
    {
        Vector data1 = new Vector();
        Vector data2 = new Vector();
        Tool.addChoiceMenu(data1, "Sửa mật mã", data2, 11270);
        Tool.addChoiceMenu(data1, GameText.getText(4), data2, -1);
        UIHandler.createChoiceMenu(Tool.getStringArrayByVector(data1), data2, -1, UIAction.getUIActionInstance(),
                                 (short)25, null);
    }
    
    // 重置密码
    public static boolean doResetPassword()
    {
        // Opens the login connection if needed, so this flow works without a game session; if it
        // cannot open, the flow alerts and returns false.
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }

        // Sub-byte 1 asks for the binding state: a byte kind, followed by a phone string only when
        // the kind is 2, both used to prefill the form.
        Message _request = new Message(10011);
        _request.putByte((byte)1);

        if (MsgHandler.waitForRequest(_request))
        {
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive != null)
            {
                byte bind_info = _receive.getByte();
                String tel_number = bind_info == 2 ? _receive.getString() : "";
                Message _message = GameForm.waitForGameForm(GameForm.createResetPassword(bind_info, tel_number));
                if (_message == null)
                    return false;

                // Java evaluates arguments left to right, so the form's first and second strings
                // fill the first and second parameters.
                _request = MsgHandler.createResetPassword(_message.getString(), _message.getString());
                if (!MsgHandler.waitForRequest(_request))
                    return false;

                _receive = MsgHandler.getReceiveMsg();
                byte _flag = _receive.getByte();

                // Flag 1 and flag 2 choose the alert; any other flag shows nothing but still
                // returns true.
                if (_flag == 1)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
                else if(_flag == 2)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy vào hòm thư để xem thông tin.");
                return true;
            }
        }
        return false;
    }
    
    // 找回密码
    public static boolean doFindPassword()
    {
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }

        // Same pattern as the reset flow with sub-byte 2, but the form returns a single field.
        Message _request = new Message(10011);
        _request.putByte((byte)2);

        if (MsgHandler.waitForRequest(_request))
        {
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive != null)
            {
                byte bind_info = _receive.getByte();
                String tel_number = bind_info == 2 ? _receive.getString() : "";
                Message _message = GameForm.waitForGameForm(GameForm.createFindPassword(bind_info, tel_number));
                if (_message == null)
                    return false;

                _request = MsgHandler.createFindPassword(_message.getString());
                if (!MsgHandler.waitForRequest(_request))
                    return false;

                _receive = MsgHandler.getReceiveMsg();
                byte _flag = _receive.getByte();

                if (_flag == 1)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
                else if(_flag == 2)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy vào hòm thư để xem thông tin.");
                return true;
            }
        }
        return false;
    }

    // 密码修改
    public static boolean doChangePassword()
    {
        boolean flag = false;

        Message _message = GameForm.waitForGameForm(GameForm.createChangePassword());
        if (_message == null)
            return flag;

        String _name = _message.getString();
        String _password_old = _message.getString();
        String _password_new = _message.getString();

        // The connection is opened only after the form is submitted, so cancelling the form never
        // connects.
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }

        // Reuses the account rename request with an empty new name, so only the password changes.
        if (!MsgHandler.waitForRequest(MsgHandler.createModifyPlayerName(_name, _password_old, "", _password_new)))
            return flag;

        Message _receive = MsgHandler.getReceiveMsg();

        if (_receive == null)
            return flag;

        byte ret_code = _receive.getByte();
        if (ret_code < 0)
        {
            UIHandler.errorMessage(_receive.getString());
            if (ret_code == -4)
                tempChangeNameInfo = _receive.getString();
            return flag;
        }
        // A successful reply carries a tourist flag, mirrored into status bit 1048576 on the
        // player.
        boolean isTourist = _receive.getBoolean();
        if (myPlayer != null)
        {
            if(isTourist)
                myPlayer.setStatusBit(1048576);
            else
                myPlayer.clearStatusBit(1048576);
            // Saved credentials change only when the edited account is the stored one; other
            // accounts can be changed without touching them.
            if (username != null && username.equals(_name))
            {
                password = _password_new;
                tempPassword = _password_new;
                GameStore.saveSystem();
            }
            // Success is reported and true returned only when myPlayer is set.
            UIHandler.alertMessage("Thay đổi mật khẩu thành công!");
            flag = true;
        }

        return flag;
    }
    
    // 解除绑定
    public static boolean doCancelBind()
    {
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }
        // Sub-byte 3 fetches the binding state for the unbind form, read the same way as in the
        // reset flow.
        Message _request = new Message(10011);
        _request.putByte((byte)3);
        if (MsgHandler.waitForRequest(_request))
        {
            Message _receive = MsgHandler.getReceiveMsg();
            if (_receive != null)
            {
                byte bind_info = _receive.getByte();
                String tel_number = bind_info == 2 ? _receive.getString() : "";
                Message _message = GameForm.waitForGameForm(GameForm.createCancelBind(bind_info, tel_number));
                if (_message == null)
                    return false;

                // The unbind request takes the form's two strings in the order they were entered.
                _request = MsgHandler.createCancelBind(_message.getString(), _message.getString());
                if (!MsgHandler.waitForRequest(_request))
                    return false;

                _receive = MsgHandler.getReceiveMsg();
                byte _flag = _receive.getByte();

                if (_flag == 1)
                    UIHandler.alertMessage("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
                else if(_flag == 2)
                    UIHandler.alertMessage("Đã gửi yêu cầu, trong 30 phút hãy vào hòm thư để tiến hành bước tiếp theo.");
                return true;
            }
        }
        return false;
    }
    
    // 锁定、解锁
    public static boolean doLockUser(boolean isLock)
    {
        boolean flag = false;
        // The same form serves both locking and unlocking; isLock only chooses the request.
        Message _message = GameForm.waitForGameForm(GameForm.createLockUser());
        if (_message == null)
            return flag;
        String _name = _message.getString();
        String _password = _message.getString();
        
        if(!MsgHandler.isOpenLoginConn() && !MsgHandler.openLoginServer())
        {
            UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
            return false;
        }
        
        if (!MsgHandler.waitForRequest(MsgHandler.createLockPlayer(isLock, _name, _password)))
            return flag;
        // Success is shown as soon as the request is acknowledged; no reply is read.
        UIHandler.alertMessage("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
        return true;
    }

        
}
