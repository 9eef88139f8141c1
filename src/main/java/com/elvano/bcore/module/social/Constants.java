/*
 * Holds fixed values for the permission prompt screens: the class names handed to YmSdkActivity to
 * pick which prompt to show, ARGB colour ints, and prompt text in seventeen languages. The text
 * lives in parallel arrays. LANGUAGE_CODE lists the codes, and row i of LANGUAGE_CONTENT and of
 * LANGUAGE_CONTENT_GUIDE holds the strings for LANGUAGE_CODE[i]. So an entry added, removed or
 * moved in one array must be mirrored in the other two. Nothing here is computed, and although
 * every member is static final, the elements of the arrays can still be written at run time.
 */
package com.elvano.bcore.module.social;

/**
 * 语言
 * 颜色
 * 权限提示组件中的参数
 */
public class Constants {

    /**
     * Sent as the "model" extra by PermissionActivity.showPerSDCardTip, which opens the screen
     * shown after the microphone request is denied while PermissionConstant.isForce is true. It is
     * a class name held as plain text, so the compiler will not catch a rename or move of that
     * class and this string must be changed by hand.
     */
    public static final String PERMISSION_GUIDE_II_MODEL = "com.elvano.bcore.module.social.view.PerGuideIIModel";

    /**
     * Sent as the "model" extra by PermissionActivity.showGuideView, the first screen opened from
     * onCreate before any system request is made. Like the constant above, it is text the compiler
     * does not check against the class.
     */
    public static final String PERMISSION_GUIDE_MODEL = "com.elvano.bcore.module.social.view.PerGuideModel";

    /**
     * Colours here are ARGB packed into one int, and the leading 0xFF byte is full alpha, so every
     * colour in this class is fully opaque. As hex literals above 0x7FFFFFFF they are negative int
     * values, which is the usual form for opaque colours on Android.
     */
    public static final int WHITE = 0xFFFFFFFF;

    /**
     * 输入框文字颜色
     */
    public static final int INPUT_EDIT_TEXT = 0xFF1B1B1B;

    /**
     * 标题文字颜色
     */
    public static final int TITLE_TEXT = 0xFFFF6815;

    /**
     * 分割线
     */
    public static final int LOGOUT_BUTTON_LINE = 0xFFB5B3B4;

    public static final int BLACK = 0xFF000000;

    /**
     * Light grey, a little darker than WHITE, named for the pressed state of a dialog button.
     */
    public static final int DIALOG_BTN_PRESSED = 0xFFDEDCDC;

    /**
     * Index order is the contract for the two text tables below: position i here selects row i
     * there. For example, "ja" is index 7, so LANGUAGE_CONTENT[7] and LANGUAGE_CONTENT_GUIDE[7]
     * hold the Japanese strings. Codes are lowercase, and only the last one carries a region,
     * joined with an underscore as "zh_cn". "in" is the code older Java Locale versions report for
     * Indonesian.
     */
    public static final String[] LANGUAGE_CODE = new String[] {
            "en",//英语,美国
            "ar",//阿拉伯
            "de",//德语
            "es",//西班牙语
            "fr",//法语
            "in",//印尼
            "it",//意大利文
            "ja",//日本
            "ko",//韩国
            "pl",//波兰
            "pt",//葡萄牙
            "ru",//俄文
            "th",//泰语
            "tr",//土耳其语
            "vi",//越南语
            "zh",   //台湾繁体
            "zh_cn"    //大陆简体
    };


    /**
     * Strings for the prompt shown after a denial. Each of the 17 rows has five entries in a fixed
     * order: title, explanation, close button, go-to-settings button, request-permission button.
     * Rows are positional, so a new translation needs all five entries in that order to line up
     * with the others.
     */
    public static final String[][] LANGUAGE_CONTENT = new String[][] {
            new String[] {
                    "Tips",
                    "You will not be able to use voice chat and other functions after rejecting [microphone permission]. You can enable them in the settings.",
                    "Close",
                    "Go to Settings",
                    "Request permission"
            }, new String[] {
                    "التلميحات",
                    "لن تتمكن من استخدام الدردشة الصوتية والخصائص الأخرى بعد رفض [إذن الميكروفون]. يُمكنك تمكينهم في الإعدادات",
                    "إغلاق",
                    "انتقل إلى الإعدادات",
                    "طلب الإذن"
            }, new String[] {
                    "Tipps",
                    "Wenn du die [Mikrofon-Berechtigung] ablehnst, kannst du den Voice-Chat und gewisse andere Funktionen nicht verwenden. Du kannst sie in den Einstellungen aktivieren.",
                    "Schließen",
                    "Zu Einstellungen gehen",
                    "Um Erlaubnis bitten"
            }, new String[] {
                    "Tips",
                    "No podrás usar el chat de voz y otras funciones si rechazas el [permiso del micrófono]. Puedes activarlas en los ajustes.",
                    "Cerrar",
                    "Ir a Ajustes",
                    "Pedir permiso"
            }, new String[] {
                    "Astuces",
                    "Vous ne pourrez pas utiliser le chat vocal et d'autres fonctions après avoir refusé l'[autorisation du microphone]. Vous pouvez l'activer dans les paramètres.",
                    "Fermer",
                    "Accéder aux paramètres",
                    "Demander la permission"
            }, new String[] {
                    "Kiat",
                    "Anda tidak akan dapat menggunakan obrolan suara dan fungsi lain setelah menolak [izin mikrofon]. Anda dapat mengaktifkannya pada pengaturan.",
                    "Tutup",
                    "Pergi ke Pengaturan",
                    "Minta izin"
            }, new String[] {
                    "Suggerimenti",
                    "Non potrai utilizzare la chat vocale e altre funzioni dopo aver rifiutato l'[autorizzazione per il microfono]. Puoi abilitarle nelle impostazioni.",
                    "Chiudi",
                    "Vai a Impostazioni",
                    "Richiesta di permesso"
            }, new String[] {
                    "ヒント",
                    "「マイクへのアクセス許可」を拒否すると、ボイスチャットなどの機能を使用できなくなります。これらは設定で有効にできます。",
                    "閉じる",
                    "設定に移動",
                    "許可を求める"
            }, new String[] {
                    "팁",
                    "[마이크 허용]을 거부하면 음성 채팅 및 기타 기능들을 사용할 수 없습니다. 설정에서 켜실 수 있습니다.",
                    "닫기",
                    "설정으로 이동",
                    "권한 요청"
            }, new String[] {
                    "Wskazówki",
                    "Jeśli pozbawisz aplikację [uprawnień do korzystania z mikrofonu], stracisz możliwość używania czatu głosowego i innych funkcji. Możesz przyznać te uprawnienia w ustawieniach.",
                    "Zamknij",
                    "Przejdź do ustawień",
                    "Prośba o pozwolenie"
            }, new String[] {
                    "Dicas",
                    "Você não poderá usar o bate-papo por voz e outras funções depois de rejeitar a [permissão do microfone]. Você pode ativar isso nas configurações.",
                    "Fechar",
                    "Ir para Configurações",
                    "Pedir permissão"
            }, new String[] {
                    "Совет",
                    "Вы не сможете использовать голосовой чат и другие функции, если отклоните разрешение на [доступ к микрофону]. Вы можете включить его в настройках.",
                    "Закрыть",
                    "Перейти в настройки",
                    "Просить разрешение"
            }, new String[] {
                    "เคล็ดลับ",
                    "คุณจะไม่สามารถใช้แชทด้วยเสียงและฟังก์ชันอื่นๆ ได้หลังจากปฏิเสธ [การอนุญาตใช้ไมโครโฟน] แต่คุณสามารถเปิดได้ในการตั้งค่า",
                    "ปิด",
                    "ไปยังการตั้งค่า",
                    "ขออนุญาต"
            }, new String[] {
                    "İpucu",
                    "[Mikrofon iznini] reddettikten sonra sesli sohbeti ve diğer işlevleri kullanamayacaksın. Bunu ayarlarda etkinleştirebilirsin.",
                    "Kapat",
                    "Ayarlara Git",
                    "İzin isteyin"
            }, new String[] {
                    "Lời khuyên",
                    "Bạn sẽ không thể trò chuyện thoại và sử dụng các tính năng khác sau khi từ chối [cấp quyền sử dụng mic]. Bạn có thể cấp quyền trong mục cài đặt.",
                    "Đóng",
                    "Đi đến Cài đặt",
                    "Xin phep"
            }, new String[] {
                    "提示",
                    "拒絕 [麥克風權限] 後，您將無法使用語音聊天與其他功能。您可以在設定中啟用這些功能。",
                    "關閉",
                    "前往設定",
                    "請求權限"
            }, new String[] {
                    "温馨提示",
                    "拒绝【麦克风权限】您将无法使用语音等功能，建议前往设置开启。",
                    "继续游戏",
                    "前往设置",
                    "请求权限"
            },
    };

    /**
     * Strings for the first guide screen, shown before the system request. Each of the 17 rows has
     * three entries: title, explanation and request-permission button. The rows follow the same
     * language order as LANGUAGE_CODE.
     */
    public static final String[][] LANGUAGE_CONTENT_GUIDE = new String[][] {
            new String[] {
                    "Tips",
                    "This app requests to access your microphone for recording and voice input.",
                    "Request permission"
            }, new String[] {
                    "التلميحات",
                    "يطلب هذا التطبيق الوصول إلى الميكرفون لديك لأغراض التسجيل والإدخال الصوتي.",
                    "طلب الإذن"
            }, new String[] {
                    "Tipps",
                    "Diese App benötigt Zugriff auf dein Mikrophon, um Aufnahmen und Spracheingaben zu ermöglichen.",
                    "Um Erlaubnis bitten"
            }, new String[] {
                    "Tips",
                    "Esta aplicación solicita acceso a tu micrófono para la grabación y entrada de voz.",
                    "Pedir permiso"
            }, new String[] {
                    "Astuces",
                    "Cette application demande l'accès à votre microphone pour l'enregistrement et la saisie vocale.",
                    "Demander la permission"
            }, new String[] {
                    "Kiat",
                    "Aplikasi ini meminta akses ke mikrofon Anda untuk merekam dan input suara.",
                    "Minta izin"
            }, new String[] {
                    "Suggerimenti",
                    "Questa app richiede l'accesso al microfono per la registrazione e il riconoscimento vocale.",
                    "Richiesta di permesso"
            }, new String[] {
                    "ヒント",
                    "このアプリは、録音と音声入力のためにマイクへのアクセス許可を求めます。",
                    "許可を求める"
            }, new String[] {
                    "팁",
                    "녹음 및 음성 입력을 위해 이 앱에 마이크 권한이 필요합니다.",
                    "권한 요청"
            }, new String[] {
                    "Wskazówki",
                    "Ta aplikacja wymaga dostępu do mikrofonu w celu nagrywania głosu i odbierania poleceń głosowych.",
                    " Prośba o pozwolenie"
            }, new String[] {
                    "Dicas",
                    "Este aplicativo solicita acesso ao seu microfone para gravação e entrada por voz.",
                    "Pedir permissão"
            }, new String[] {
                    "Совет",
                    "Приложение запрашивает доступ к вашему микрофону для записи и голосового ввода.",
                    "Просить разрешение"
            }, new String[] {
                    "เคล็ดลับ",
                    "แอปนี้ร้องขอสิทธิ์ใช้งานไมโครโฟนของคุณเพื่อทำการบันทึกและนำเข้าเสียงพูด",
                    "ขออนุญาต"
            }, new String[] {
                    "İpucu",
                    "Bu uygulama ses kaydı ve ses girişi için mikrofon erişimi talep ediyor.",
                    "İzin isteyin"
            }, new String[] {
                    "Lời khuyên",
                    "Ứng dụng này cần truy cập vào microphone của bạn để ghi âm.",
                    "Xin phep"
            }, new String[] {
                    "提示",
                    "目前應用程式需要取得您的麥克風權限，用於錄音和語音功能。",
                    "請求權限"
            }, new String[] {
                    "温馨提示",
                    "当前应用需要访问您的【麦克风权限】，用于录音和语音功能。",
                    "请求权限"
            }
    };
}
