package com.hz.main;
import com.hz.actor.Mercenary;
import com.hz.core.Arena;
import com.hz.core.ChatUp;
import com.hz.core.CountryBoss;
import com.hz.core.CountryWar;
import com.hz.core.GuideManager;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.NewArena;
import com.hz.core.OnLineReWard;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.Skill;
import com.hz.core.SkyArena;
import com.hz.core.TeamBoss;
import com.hz.core.Vitality;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

/**
 * Client-side dispatch table from server message type to handler. Each handler receives the whole
 * Message, except the 12515 branch, which passes none.
 */
public class MsgHandler {



	/**
	 * Routes one received Message to its handler by the numeric value of getType(). It is private
	 * and static, so only code in this class can call it. It returns nothing, and a handler's
	 * result or failure is not reported back to the caller.
	 */
	private static final void handleMessage(Message cMessage) {
		// A null message is ignored without an alert or an exception.
		if (cMessage != null){
			// The try covers only the dispatch, so a handler failure cannot escape this method as
			// an Exception.
			try {
				// There is no default branch, so a type not listed anywhere below is dropped
				// silently with no alert. Java rejects a case label that appears twice in one
				// switch, so search every group before adding a type, including the groups that
				// share a handler. Every group must end in break; without it, control falls into
				// the next group's handler.
				switch(cMessage.getType()){
				case 1:
					processFirstGameServerMsg(cMessage);
					break;
				case 2:
					processPlayerEnterMsg(cMessage);
					break;
				case 3:
					processPlayerLogoutMsg(cMessage);
					break;
				case 5:
					processGameServerErrorNotify(cMessage);
					break;
				case 5000:
					processCheckEditionMsg(cMessage);
					break;
				case 5001:
					processUserRegisterMsg(cMessage);
					break;
				case 5002:
					processUserLoginMsg(cMessage);
					break;
				// 不需要回调的消息
				case 5003:
				case 5015:
				case 5017:
				case 10006:
				case 10007:
				case 10011:
				case 10519:
				case 10521:
				case 10534:
				case 10535:
				case 11028:
				case 11038:
				case 11039:
				case 11042:
				case 11043:
				case 11050:
				case 11053:
				case 11055:
				case 11062:
				case 11063:
				case 11064:
				case 11065:
				case 11067:
				case 11071:
				case 11073:
				case 11077:
				case 11080:
				case 11083:
				case 11097:
				case 11106:
				case 11107:
				case 11109:
				case 11111:
				case 11113:
				case 11120:
				case 11121:
				case 11125:
				case 11126:
				case 11130:
				case 11146:
				case 11147:
				case 11148:
				case 11149:
				case 11150:
				case 11151:
				case 11160:
				case 11161:
				case 11506:
				case 11508:
				case 11509:
				case 11519:
				case 11520:
				case 11521:
				case 11524:
				case 11527:
				case 11528:
				case 12005:
				case 12026:
				case 12032:
				case 12033:
				case 12034:
				case 12035:
				case 12036:
				case 12037:
				case 12039:
				case 12040:
				case 12041:
				case 12042:
				case 12044:
				case 12052:
				case 12510:
				case 12511:
				case 12513:
				case 12514:
				case 12517:
				case 12518:
				case 12519:
				case 12520:
				case 12521:
				case 12522:
				case 12523:
				case 12524:
				case 12525:
				case 12527:
				case 12528:
				case 12529:
				case 12530:
				case 12532:
				case 13001:
				case 13533:
				case 13537:
				case 13548:
				case 13551:
				case 13552:
				case 14001:
				case 14002:
				case 14012:
				case 14013:
				case 14015:
				case 14534:
				case 14551:
				case 14553:
				case 14554:
				case 14556:
				case 14557:
				case 14558:
				case 14559:
				case 14565:
				case 14566:
				case 14567:
				case 14568:
				case 14569:
				case 14570:
				case 14571:
				case 14572:
				case 14573:
				case 14574:
				case 14576:
				case 14577:
				case 14578:
				case 14582:
				case 14583:
				case 14586:
				case 15009:
				case 15012:
				case 15016:
				case 15031:
				case 15038:
				case 15505:
				case 15514:
				case 15515:
				case 15516:
				case 15517:
				case 16008:
				case 16009:
				case 16010:
				case 16011:
				case 16012:
				case 16013:
				case 16014:
				case 16015:
				case 16016:
				case 17001:
				case 17002:
				case 17501:
				case 17502:
				case 17503:
				case 17504:
				case 17505:
					// Every type from 5003 down to here goes to processNoHandlerMesssgae. A second
					// group further down calls the same method, so moving a type between the two
					// lists changes nothing.
					processNoHandlerMesssgae(cMessage);
					break;
				case 5007:
					processAreaLineListMsg(cMessage);
					break;
				case 5008:
					processCheckHttpMsg(cMessage);
					break;
				case 5009:
				case 5010:
				case 5011:
				case 5012:
				case 10005:
				case 10008:
				case 10010:
				case 10014:
				case 11029:
				case 11030:
				case 11031:
				case 11033:
				case 11059:
				case 11066:
				case 11068:
				case 11069:
				case 11072:
				case 11081:
				case 11090:
				case 11510:
				case 11511:
				case 11512:
				case 11513:
				case 11514:
				case 11515:
				case 11516:
				case 11517:
				case 11518:
				case 12017:
				case 12018:
				case 12019:
				case 12024:
				case 12025:
				case 12029:
				case 12030:
				case 12050:
				case 12051:
				case 13534:
				case 13535:
				case 13536:
				case 13544:
				case 13545:
				case 13546:
				case 13547:
				case 14007:
				case 14008:
				case 14009:
				case 14010:
				case 14016:
				case 14017:
				case 15018:
				case 15019:
				case 15023:
				case 15024:
				case 15025:
				case 15026:
				case 15028:
				case 15029:
				case 15030:
				case 15032:
				case 15033:
				case 15036:
				case 15037:
				case 16006:
				case 16007:
				case 16018:
					// A later group also routes to processMessage. The two lists behave the same,
					// and a type belongs in only one of them.
					processMessage(cMessage);
					break;
				case 10001:
					processListPlayerMsg(cMessage);
					break;
				case 10002:
					processAddPlayerMsg(cMessage);
					break;
				case 10003:
					processDelPlayerMsg(cMessage);
					break;
				case 10004:
					processCancelDelPlayerMsg(cMessage);
					break;
				case 10009:
				case 10522:
				case 10523:
				case 10524:
				case 11034:
				case 11040:
				case 11041:
				case 11044:
				case 11045:
				case 11048:
				case 11049:
				case 11051:
				case 11052:
				case 11054:
				case 11056:
				case 11057:
				case 11060:
				case 11078:
				case 11502:
				case 11503:
				case 11505:
				case 11507:
				case 12020:
				case 12022:
				case 13538:
				case 13539:
				case 13540:
				case 14520:
				case 14522:
				case 14524:
				case 14528:
				case 14531:
				case 14532:
				case 14533:
				case 14543:
				case 14544:
				case 14546:
				case 15042:
				case 15047:
				case 15048:
				case 15049:
				case 15050:
				case 15051:
				case 15052:
				case 15053:
				case 15054:
				case 15056:
				case 15057:
				case 15058:
				case 15059:
				case 15060:
				case 15061:
				case 15062:
				case 15065:
				case 15067:
				case 15068:
				case 15069:
				case 15070:
					// Same target as the earlier processMessage group. The handler gets the
					// Message itself and can read getType() to tell the types apart.
					processMessage(cMessage);
					break;
				case 10012:
					processAdvertisement(cMessage);
					break;
				case 10501:
					processSendEnterMap(cMessage);
					break;
				case 10502:
					processSendLeaveMap(cMessage);
					break;
				case 10503:
					processWorldDataMsg(cMessage);
					break;
				case 10505:
					processOtherMoveTo(cMessage);
					break;
				case 10506:
					processJumpMapMsg(cMessage);
					break;
				case 10507:
					processIconChangeMessage(cMessage);
					break;
				case 10508:
					processPlayerEventMsg(cMessage);
					break;
				case 10509:
					processShowTextMsg(cMessage);
					break;
				case 10510:
					processJumpCityMsg(cMessage);
					break;
				case 10511:
					processBrowseCityInfoMsg(cMessage);
					break;
				case 10512:
				case 10513:
				case 10514:
					processCityHandlerMsg(cMessage);
					break;
				case 10515:
				// 15017 comes from a different numeric range but shares the handler with 10515.
				case 15017:
					processCityCountryReflashMsg(cMessage);
					break;
				case 10516:
					processMapUpdateMsg(cMessage);
					break;
				case 10517:
					processSetRebornMapMsg(cMessage);
					break;
				case 10518:
				case 10525:
				case 10536:
				case 11504:
				case 11529:
				case 12021:
				case 14527:
				case 14536:
				case 14537:
				case 14538:
				case 14539:
				case 14541:
				case 14549:
				case 14550:
				case 15041:
				case 15044:
				case 15045:
				case 15046:
				case 15055:
				case 15063:
				case 15064:
				case 15066:
				case 15071:
				case 15072:
				case 15073:
				case 15074:
				case 15075:
				case 15076:
					// This is the second list routed to processNoHandlerMesssgae. It is equivalent
					// to the group that starts at 5003.
					processNoHandlerMesssgae(cMessage);
					break;
				case 10520:
					processGetSpriteMessage(cMessage);
					break;
				case 10527:
					GameWorld.doAutoMove(cMessage);
					break;
				case 11003:
					processAttributeAddMsg(cMessage);
					break;
				case 11004:
					processAttributeUpdateMsg(cMessage);
					break;
				case 11005:
					processModeChangeMessage(cMessage);
					break;
				case 11006:
					processSettingChangeMessage(cMessage);
					break;
				case 11007:
					processMailListMsg(cMessage);
					break;
				case 11008:
					processMailDetailMsg(cMessage);
					break;
				case 11009:
					processMailSendMsg(cMessage);
					break;
				case 11010:
					processMailSendGMMsg(cMessage);
					break;
				case 11011:
					processMailAttachMsg(cMessage);
					break;
				case 11012:
					processMailBackMsg(cMessage);
					break;
				case 11013:
					processMailDeleteMsg(cMessage);
					break;
				case 11014:
					processMailNotifyMsg(cMessage);
					break;
				case 11015:
				case 11016:
				case 11017:
				case 11018:
				case 11019:
				case 11021:
				case 11022:
					processPhotoHandler(cMessage);
					break;
				case 11020:
					processGetAlbumsListMsg(cMessage);
					break;
				case 11023:
					processAchieveGetInfo(cMessage);
					break;
				case 11024:
					processAchieveList(cMessage);
					break;
				case 11025:
					processAchieveGainReward(cMessage);
					break;
				case 11026:
					processAchieveTitleList(cMessage);
					break;
				case 11027:
					processAchieveUseTitle(cMessage);
					break;
				case 11037:
					processAttributeUpdateMsg2(cMessage);
					break;
				case 11047:
				case 13541:
				case 13542:
				case 13543:
				case 16004:
				case 16005:
					// The switch value is passed again as a separate argument, so setMsgTag
					// receives the type twice: once as this int and once inside cMessage. These
					// six types have no dedicated handler of their own here.
					setMsgTag(cMessage.getType(), cMessage);
					break;
				case 11058:
					processVipChangeMessage(cMessage);
					break;
				case 11075:
					processLoginRewardMsg(cMessage);
					break;
				case 11108:
					OnLineReWard.doPushOnLineReWardInfo(cMessage);
					break;
				case 11110:
				case 11112:
					ChatUp.doChatUpRefresh(cMessage);
					break;
				case 11114:
					GuideManager.doGuidePush(cMessage);
					break;
				case 11115:
					LoginLotteryDraw.doPushIsOpen(cMessage);
					break;
				case 11116:
					GameWorld.doGetIsOpen(cMessage);
					break;
				case 11142:
					PlayerTurnMonster.doChangeTurnMonsterPush(cMessage);
					break;
				case 11163:
					processRelationTutorList(cMessage);
					break;
				case 11501:
					processGetSuitInfoMsg(cMessage);
					break;
				case 11522:
					processPlayerEnchantShopStartMsg(cMessage);
					break;
				case 11523:
					processPlayerEnchantShopEndMsg(cMessage);
					break;
				case 11525:
					processPlayerEnchantShopItemListMsg(cMessage);
					break;
				case 11526:
					processPlayerEnchantShopRecordMsg(cMessage);
					break;
				case 12001:
					processPlayerBagMsg(cMessage);
					break;
				case 12003:
					processBagRefreshMsg(cMessage);
					break;
				case 12004:
					processItemShopListMsg(cMessage);
					break;
				case 12006:
					processItemShopSell(cMessage);
					break;
				case 12007:
					processPlayerShopStartMsg(cMessage);
					break;
				case 12008:
					processPlayerShopEndMsg(cMessage);
					break;
				case 12010:
					processPlayerShopItemListMsg(cMessage);
					break;
				case 12011:
					processPlayerShopBuyMsg(cMessage);
					break;
				case 12012:
					processPlayerShopRecordMsg(cMessage);
					break;
				case 12013:
					processPlayerShopNotifyMsg(cMessage);
					break;
				case 12014:
					processPlayerShopHasNotifyMsg(cMessage);
					break;
				case 12015:
					processIdentifyAsk(cMessage);
					break;
				case 12016:
					processItemInfoMsg(cMessage);
					break;
				case 12023:
					processBagRepaitByTeam(cMessage);
					break;
				case 12027:
					GameWorld.doAutoEquipUpdatedata(cMessage);
					break;
				case 12031:
					processTaskGetPetMessage(cMessage);
					break;
				case 12043:
					processPlayerTrunMonsterNotifyMsg(cMessage);
					break;
				case 12049:
					processCombatPointMsg(cMessage);
					break;
				case 12502:
					processLocalBattleReward(cMessage);
					break;
				case 12503:
				// 12503 and 12508 reach the same handler. Any difference between them has to be
				// read from the message type inside processEnterRemoteBattle.
				case 12508:
					processEnterRemoteBattle(cMessage);
					break;
				case 12504:
					processRemoteBattleNotify(cMessage);
					break;
				case 12506:
					processBattleUpdate(cMessage);
					break;
				case 12507:
				// Three types from separate ranges share processReqAskMsg.
				case 13501:
				case 15010:
					processReqAskMsg(cMessage);
					break;
				case 12509:
					processBattleSeeExit(cMessage);
					break;
				case 12512:
					// On this path the second argument is always false.
					SkyArena.doEnterSkyArena(cMessage,false);
					break;
				case 12515:
					// This is the only SkyArena branch that never passes the message on. The
					// content of a 12515 message is not read on this path.
					SkyArena.doclearSkyArena(false);
					break;
				case 12516:
				    SkyArena.doSkyArenaRefresh(cMessage);
					break;
				case 12531:
					NewArena.doPushRefresh(cMessage);
					break;
				case 13002:
					processMonsterBookDetailMsg(cMessage);
					break;
				case 13502:
					processJoinTeamMsg(cMessage);
					break;
				case 13503:
					processLeaveTeamMsg(cMessage);
					break;
				case 13504:
					processChangeLeaderMsg(cMessage);
					break;
				case 13505:
					processDismissTeamMsg(cMessage);
					break;
				case 13506:
					processTeamSetMsg(cMessage);
					break;
				case 13507:
					processSelfLeaveTeamMsg(cMessage);
					break;
				case 13508:
					processDataTeamMsg(cMessage);
					break;
				case 13509:
					processChatSubmit(cMessage);
					break;
				case 13510:
				case 13511:
				case 13512:
				case 13513:
				case 13514:
				case 13515:
				case 13550:
					processChatMessageReceive(cMessage);
					break;
				case 13516:
					processGoodsSellFind(cMessage);
					break;
				case 13517:
					processGoodsSellBuy(cMessage);
					break;
				case 13518:
					processGoodsSellSubmit(cMessage);
					break;
				case 13519:
					processGoodsSellRetrieve(cMessage);
					break;
				case 13520:
					processGoodsSellList(cMessage);
					break;
				case 13521:
					processGoodsPurchaseSubmit(cMessage);
					break;
				case 13522:
					processGoodsPurchaseCancel(cMessage);
					break;
				case 13523:
					processGoodsPurchaseGet(cMessage);
					break;
				case 13524:
					processGoodsPurchaseMyList(cMessage);
					break;
				case 13525:
					processGoodsPurchaseList(cMessage);
					break;
				case 13526:
					processGoodsProvideMsg(cMessage);
					break;
				case 13527:
					processGoodsAutoProvide(cMessage);
					break;
				case 13528:
					processGoodsPurchaseTypeList(cMessage);
					break;
				case 13529:
					processRelationList(cMessage);
					break;
				case 13530:
					processRelationAdd(cMessage);
					break;
				case 13531:
					processRelationDel(cMessage);
					break;
				case 13532:
					processPlayerSee(cMessage);
					break;
				case 13554:
					processServerChatMessageReceive(cMessage);
					break;
				case 13555:
					processMarryWishList(cMessage);
					break;
				case 13556:
					processWishList(cMessage);
					break;
				case 13557:
					processMarryList(cMessage);
					break;
				case 13558:
					processRedPacket(cMessage);
					break;
				case 14003:
				case 14006:
					processDropSkill(cMessage);
					break;
				case 14004:
				case 14005:
					processAutoSkill(cMessage);
					break;
				case 14011:
					Skill.updatePlayerSkill(cMessage);
					break;
				case 14014:
					Skill.doUpdateFormation(cMessage);
					break;
				case 14501:
					processGetMissionDataMsg(cMessage);
					break;
				case 14502:
					processTastAcceptMsg(cMessage);
					break;
				case 14503:
					processTaskDeliverMsg(cMessage);
					break;
				case 14504:
					processTaskAbandonMsg(cMessage);
					break;
				case 14505:
					processMissionNPCStatus(cMessage);
					break;
				case 14506:
					processMissionTeamMemberAccept(cMessage);
					break;
				case 14507:
					processMissionTeamDeliver(cMessage);
					break;
				case 14508:
					processEscortStartMsg(cMessage);
					break;
				case 14509:
					processEscortPostQuit(cMessage);
					break;
				case 14510:
					processEscortMoveMsg(cMessage);
					break;
				case 14511:
					processEscortRefreshMsg(cMessage);
					break;
				case 14512:
					processTaskOffLineListMsg(cMessage);
					break;
				case 14513:
					processTaskOffLineActivateMsg(cMessage);
					break;
				case 14514:
					processEscortEventMsg(cMessage);
					break;
				case 14515:
					processEscortRobList(cMessage);
					break;
				case 14516:
					processEscortRob(cMessage);
					break;
				case 14517:
					processEscortListPlayer(cMessage);
					break;
				case 14518:
					TeamBoss.processTeamBoss(cMessage);
					break;
				case 14519:
					TeamBoss.doRefresh(cMessage);
					break;
				case 14523:
					TeamBoss.doOverNotice(cMessage);
					break;
				case 14526:
					Arena.doArenaRefresh(cMessage);
					break;
				case 14529:
					Arena.doOverNotice(cMessage);
					break;
				case 14535:
					processNewEscortRobList(cMessage);
					break;
				case 14540:
					Arena.doprocessEnteryArena(cMessage);
					break;
				case 14542:
					CountryBoss.doRefresh(cMessage);
					break;
				case 14545:
					CountryBoss.doCountryBossEnd(cMessage);
					break;
				case 14547:
					// The flag is always false on this path, and it comes before the message,
					// unlike the SkyArena call.
					CountryBoss.processCountryBoss(false,cMessage);
					break;
				case 14548:
					CountryBoss.doCountryBossGetScore(cMessage);
					break;
				case 14555:
					Vitality.doGetPush(cMessage);
					break;
				case 15001:
				case 15002:
				case 15003:
				case 15005:
				case 15006:
				case 15007:
				case 15008:
				case 15011:
				case 15013:
				case 15014:
				case 15015:
				case 15020:
				case 15021:
				case 15022:
				case 15034:
				case 15077:
					processCountryHandler(cMessage);
					break;
				case 15004:
					processCountryListHandler(cMessage);
					break;
				case 15027:
					processCountryStorageGet(cMessage);
					break;
				case 15035:
					processCountryNotify(cMessage);
					break;
				case 15039:
					processCountryWarEnter(cMessage);
					break;
				case 15040:
					CountryWar.doRefresh(cMessage);
					break;
				case 15043:
					CountryWar.doRoundNotice(cMessage);
					break;
				case 15501:
					processPetChangeNotifyMsg(cMessage);
					break;
				case 15502:
					processPetSeeMsg(cMessage);
					break;
				case 15503:
					processMercenaryListMsg(cMessage);
					break;
				case 15504:
					processMercenaryInfoMsg(cMessage);
					break;
				case 15506:
					processMercenaryMyListMsg(cMessage);
					break;
				case 15507:
					processMercenaryMyInfoMsg(cMessage);
					break;
				case 15508:
					processMercenarySetStatusMsg(cMessage);
					break;
				case 15509:
					processMercenaryNotifyMsg(cMessage);
					break;
				case 15510:
					processMercenaryDelMsg(cMessage);
					break;
				case 15511:
					processPetChangeName(cMessage);
					break;
				case 15512:
					processPetInfoMsg(cMessage);
					break;
				case 15513:
					Mercenary.doClearMyActivityMercenary(cMessage);
					break;
				case 16019:
					GameWorld.updatePlayerMoney(cMessage);
					break;
				}
			} catch (Exception e) {
				// Any Exception thrown by a handler stops here. The method then returns normally,
				// the exception object is discarded, and the user sees only this fixed alert text,
				// whatever the type or cause. Errors are not Exceptions, so they still propagate
				// to the caller.
				UIHandler.alertMessage("Xin kiểm tra xem phiên bản sử dụng đã là mới nhất chưa hoặc liên hệ CS!\nHotline：1900 0000\nEmail: support@help.example");
			}
		}
	}

}
